/*
 * Shows the user's collections in two swipeable tabs, one backed by Fragment_cGroupbuy and one by
 * Fragment_cRes, with tab titles read from a string array. initData builds the fragments and the
 * pager adapter, then binds the tab indicator to the pager. On the first window focus the first
 * tab is selected and its fragment is marked as visible.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.PagerAdapter.MyPagerAdapter;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.Fragment.Fragment_cGroupbuy;
import com.Lorritia.TubbanClient.Fragment.Fragment_cRes;
import com.Lorritia.TubbanClient.R;
import com.rey.material.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页面
 */
public class MyCollection extends BaseActivity implements View.OnClickListener {
    private TextView textView_title;
    private LinearLayout linear_back;
    private String[] titles;
    private MyPagerAdapter adapter;
    private List<Fragment> fragmentList;
    private ViewPager viewPager;
    private TabPageIndicator tpi;
    /**
     * Ensures the first-tab selection in onWindowFocusChanged runs only once.
     */
    boolean isInit = false;

    @Override
    public void initView() {
        setContentView(R.layout.activity_mycollection);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        viewPager = (ViewPager) findViewById(R.id.main_vp);
        tpi = (TabPageIndicator) findViewById(R.id.main_tpi);
    }

    @Override
    public void initData() {
        textView_title.setText(getString(R.string.mycollection));
        fragmentList = new ArrayList<>();
        fragmentList.add(new Fragment_cGroupbuy());
        fragmentList.add(new Fragment_cRes());
        // Titles and fragments are handed to the adapter side by side, so the order of this array
        // has to follow the fragment order above.
        titles = getResources().getStringArray(R.array.array_collection);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);
        tpi.setViewPager(viewPager);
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once. setUserVisibleHint(true) is called directly on the first fragment, because
        // the pager opens on page 0 without any page change. isInit stops later focus changes from
        // resetting the selected tab.
        if (hasFocus && !isInit) {
            viewPager.setCurrentItem(0);
            fragmentList.get(0).setUserVisibleHint(true);
            isInit = true;
        }
    }
}
