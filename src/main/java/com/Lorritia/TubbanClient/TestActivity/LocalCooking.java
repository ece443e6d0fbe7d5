/*
 * Holds a Fragment_Switch under a title bar with back and search buttons. initData builds the
 * fragment with "from" set to 3, but the fragment is placed in the container only the first time
 * the window gains focus, and isFirst stops later focus changes from replacing it again. Each gain
 * of focus also logs an analytics event.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.Fragment.Fragment_Switch;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.umeng.analytics.MobclickAgent;

public class LocalCooking extends BaseActivity implements View.OnClickListener {

    private Bundle params;
    private FrameLayout contant;
    private TextView title_tv;
    private LinearLayout linear_back;
    private LinearLayout linear_search;
    private Fragment_Switch fragment;
    boolean isFirst = true;
    private Gson_commenInfo comInfo;

    @Override
    public void initView() {
        setContentView(R.layout.activity_menu);
        contant = (FrameLayout) findViewById(R.id.contant);
        title_tv = (TextView) findViewById(R.id.main_title_txt);
        linear_back = (LinearLayout) findViewById(R.id.linear_title_back);
        linear_search = (LinearLayout) findViewById(R.id.linear_search);
    }

    @Override
    public void initData() {
        // params is always created here, so the null check in initContant always passes.
        params = new Bundle();
        initTitleBar();
        initContant();
    }

    private void initContant() {
        fragment = new Fragment_Switch();
        if (params != null) {
            params.putInt("from", 3);
            fragment.setArguments(params);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // This event is logged on every gain of focus, not only the first.
            MobclickAgent.onEvent(this, getString(R.string.Click_Home_Button));
            // The fragment is added only once the window has focus, which is later than initData.
            if (isFirst) {
                //增加Fragment
                getSupportFragmentManager().beginTransaction().replace(R.id.contant, fragment, "fragment_switch").commit();
                //触发相应fragment_switch页面的onResume
                fragment.setUserVisibleHint(true);
                isFirst = false;
            }
        }
    }

    public void test() {
    }


    private void initTitleBar() {
        // initTitleBar runs from initData and needs the title_tv that initView sets.
        title_tv.setText(R.string.delicious);
    }

    @Override
    public void setListener() {
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        linear_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen, and search opens SearchActivity through SwitchPageHelper.
        switch (v.getId()) {
            case R.id.linear_title_back:
                finish();
                break;
            case R.id.linear_search:
                SwitchPageHelper.startOtherActivity(LocalCooking.this, SearchActivity.class);
                break;
        }
    }
}
