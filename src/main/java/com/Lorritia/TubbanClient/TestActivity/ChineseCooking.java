/*
 * Hosts Fragment_Switch full-screen under a title bar with back and search buttons. initData
 * builds the fragment with the argument "from" = 2, but it is only attached on the first window
 * focus, through the support FragmentManager. Every focus gain also records a Umeng analytics
 * event.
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

public class ChineseCooking extends BaseActivity implements View.OnClickListener {

    private FrameLayout contant;
    private TextView title_tv;
    private LinearLayout linear_back;
    private LinearLayout linear_search;
    private Gson_commenInfo comInfo;
    private Fragment_Switch fragment;
    private Bundle params;

    @Override
    public void initView() {
        setContentView(R.layout.activity_menu);
        contant=(FrameLayout)findViewById(R.id.contant);
        title_tv=(TextView)findViewById(R.id.main_title_txt);
        linear_back=(LinearLayout)findViewById(R.id.linear_title_back);
        linear_search=(LinearLayout)findViewById(R.id.linear_search);

    }

    @Override
    public void initData() {
        params = new Bundle();
        initTitleBar();
        initContant();
    }

    private void initContant() {
        fragment=new Fragment_Switch();
        // params is always non-null here because initData creates it just before; the fragment
        // receives "from" set to 2.
        if(params!=null) {
            params.putInt("from",2);
           fragment.setArguments(params);
        }
    }


    boolean isFirst=true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Logged on every focus gain, including returns from other screens, not only the
            // first.
            MobclickAgent.onEvent(this, getString(R.string.Click_Home_Button));
            if(isFirst){
                // Runs once: the container is replaced with the fragment under the tag
                // "fragment_switch" and marked visible, and isFirst then blocks re-adding it on
                // later focus gains.
                getSupportFragmentManager().beginTransaction().replace(R.id.contant, fragment, "fragment_switch").commit();
                fragment.setUserVisibleHint(true);
                isFirst=false;
            }

        }
    }


    public void test(){
    }


    private void initTitleBar() {
        title_tv.setText(R.string.delicious);
    }

    @Override
    public void setListener() {
        // The back control is made visible here, so it only shows once setListener has run.
        linear_back.setVisibility(View.VISIBLE);
        linear_back.setOnClickListener(this);
        linear_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_title_back:
                finish();
                break;
            case R.id.linear_search:
                SwitchPageHelper.startOtherActivity(this,SearchActivity.class);
                break;
        }
    }
}
