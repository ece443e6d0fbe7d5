/*
 * Loads one order's detail using the "id" extra and shows its tickets, title, validity date and
 * remaining count. The content scroll view starts hidden, and the success callback reveals it only
 * when the order has at least one ticket. The parsed response is kept in a field, so a later tap
 * on the QR code area can open the meal's detail page.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_qrcode;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Gson_Morder_Detail;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Tickets;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.ReboundScrollView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;

import java.util.ArrayList;
import java.util.List;

public class QRcode extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private List<Tickets> list;
    private Adapter_ListView_qrcode adapter;
    private TextView textView_name, textView_title;
    private TextView textView_time;
    private TextView textView_num;
    ReboundScrollView reboundScrollView;
    private LinearLayout linear_back;
    private LinearLayout linear_qrcode;
    private LinearLayout linear_order;
    private String id;
    /**
     * Holds the last parsed detail response. It stays null until onSuccess runs, and onClick
     * checks for that before using it.
     */
    private Gson_Morder_Detail gson_morder_detail;

    @Override
    public void initView() {
        setContentView(R.layout.activity_qrcode);
        id = getIntent().getExtras().getString("id");
        listView = (ListView) findViewById(R.id.mylistview_qrcode);
        textView_name = (TextView) findViewById(R.id.textview_qrcode_name);
        textView_time = (TextView) findViewById(R.id.textview_qrcode_time);
        linear_qrcode = (LinearLayout) findViewById(R.id.linear_qrcode);
        textView_num = (TextView) findViewById(R.id.textview_qrcode_num);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        linear_order = (LinearLayout) findViewById(R.id.linear_ordercode);
        reboundScrollView = (ReboundScrollView) findViewById(R.id.scrollview_contant);
        // Stays hidden until a response with tickets arrives.
        reboundScrollView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        textView_title.setText("我的途伴券");
        // Created once here; onSuccess appends to it without clearing.
        list = new ArrayList<Tickets>();
        adapter = new Adapter_ListView_qrcode(list, QRcode.this);
        listView.setAdapter(adapter);
        // The dialog shown here is hidden in the request's onFinish.
        CustomProgressDialog.showDialog(QRcode.this);
        NetManager.getMorderDetail(RequestHelper.getMorderDetail(id), new NetClientHandler(QRcode.this) {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                gson_morder_detail = MyApplication.gson.fromJson(string, Gson_Morder_Detail.class);
                // Because the request runs only once, from initData, the list ends up holding just
                // this order's tickets.
                list.addAll(gson_morder_detail.getData().getTickets());
                if (list.size() > 0) {
                    reboundScrollView.setVisibility(View.VISIBLE);
                    textView_name.setText(gson_morder_detail.getData().getTitle());
                    textView_time.setText(gson_morder_detail.getData().getMeal().getNt_validity_to());
                    // The remaining count is meal_num minus used_num, both parsed as decimal
                    // integers. For example, "5" and "2" give 3; text that is not a number throws
                    // NumberFormatException.
                    int num = Integer.parseInt(gson_morder_detail.getData().getMeal_num()) - Integer.parseInt(gson_morder_detail.getData().getUsed_num());
                    textView_num.setText(num + "");
                    linear_order.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                        reboundScrollView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                CustomProgressDialog.hideDialog();
                reboundScrollView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setListener() {
        linear_qrcode.setOnClickListener(this);
        linear_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_qrcode:
                // Navigation happens only once the detail has loaded and its message is exactly
                // "Success.". The meal id, not the order id, is passed on as "id".
                if (gson_morder_detail != null)
                    if (gson_morder_detail.getMessage().equals("Success.")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", gson_morder_detail.getData().getMeal().getId());
                        SwitchPageHelper.startOtherActivity(QRcode.this, Groupon_Detail.class, bundle);
                    }
                break;
            case R.id.linear_titlebar_back:
                finish();
                break;
        }
    }
}
