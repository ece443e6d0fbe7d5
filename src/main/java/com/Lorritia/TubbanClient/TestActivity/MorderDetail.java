/*
 * Shows the detail of one order by choosing a fragment from the order status in the launching
 * intent and placing it in the content container. The activity itself supplies only the title bar
 * and the back button. The order id from the same intent is passed to the chosen fragment through
 * its chained setData call, which returns the fragment.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.Fragment.Fragment_refund;
import com.Lorritia.TubbanClient.Fragment.Fragment_toconsume;
import com.Lorritia.TubbanClient.Fragment.Fragment_toevaluate;
import com.Lorritia.TubbanClient.Fragment.Fragment_topay;
import com.Lorritia.TubbanClient.R;

/**
 * 订单详情
 */
public class MorderDetail extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_back;
    private TextView textView_title;
    private LinearLayout linear_content;

    private Fragment fragment;
    private String id;
    private int status;

    @Override
    public void initView() {
        setContentView(R.layout.activity_morderdetail);
        // Both extras are read from a bundle that must exist. A missing status reads as 0, which
        // selects Fragment_topay.
        id = getIntent().getExtras().getString("id");
        status = getIntent().getExtras().getInt("status");
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        // Status 0 maps to Fragment_topay, 1 and 4 to Fragment_toconsume, 2 and 3 to
        // Fragment_toevaluate, and 5 and 6 to Fragment_refund. Any other value leaves fragment
        // null.
        switch (status) {
            case 0:
                fragment = new Fragment_topay().setData(id);
                break;
            case 1:
            case 4:
                fragment = new Fragment_toconsume().setData(id);
                break;
            case 2:
            case 3:
                fragment = new Fragment_toevaluate().setData(id);
                break;
            case 5:
            case 6:
                fragment = new Fragment_refund().setData(id);
                break;
        }
        // With an unmapped status no transaction is committed and the content area stays empty,
        // while the title and back button still work.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.linearLayout_content, fragment);
            transaction.commit();
        }
    }

    @Override
    public void initData() {
        textView_title.setText("订单详情");
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                finish();
                break;
        }
    }
}
