/*
 * Shows a title bar and a ViewPager of coupon fragments under a tab indicator. initView binds the
 * views. initData builds one Fragment_coupon for each entry of the coupon string array, gives each
 * a 1-based index, hands them to MyPagerAdapter and links the TabPageIndicator. On the first gain
 * of window focus the first page is selected and marked visible, and the back row finishes the
 * activity.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.PagerAdapter.MyPagerAdapter;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.Fragment.Fragment_coupon;
import com.Lorritia.TubbanClient.R;
import com.rey.material.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Coupon extends BaseActivity implements View.OnClickListener{
	private TextView textView_title;
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private MyPagerAdapter adapter;
	private TabPageIndicator tpi;
	private String[] array;
	private LinearLayout linear_back;
	@Override
	public void initView() {
		setContentView(R.layout.activity_coupon);
		textView_title=(TextView) findViewById(R.id.textview_lineartitlebar_title);
		linear_back=(LinearLayout) findViewById(R.id.linear_titlebar_back);
		viewPager=(ViewPager) findViewById(R.id.main_vp);
		tpi=(TabPageIndicator) findViewById(R.id.main_tpi);

	}
	@Override
	public void initData() {
		textView_title.setText(R.string.coupon);
		fragmentList=new ArrayList<Fragment>();
		array=getResources().getStringArray(R.array.array_coupon);
		// The adapter gets the same list object that the loop below fills after setAdapter, so the
		// notifyDataSetChanged call further down is what makes the pager pick up the pages.
		adapter=new MyPagerAdapter(getSupportFragmentManager(), fragmentList, array);
		viewPager.setAdapter(adapter);
		for(int i=0;i<array.length;i++){
			Fragment_coupon fragment_coupon=new Fragment_coupon();
			// The index is 1-based, so the first tab's fragment gets 1 and the third gets 3.
			fragment_coupon.setData(i+1);
			fragmentList.add(fragment_coupon);
		}
		adapter.notifyDataSetChanged();
		tpi.setViewPager(viewPager);
	}
	boolean isfirst=true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isfirst limits this to the first focus gain, so later focus changes leave the selected
		// page alone.
		if(hasFocus&&isfirst&&viewPager!=null){
			viewPager.setCurrentItem(0);
			fragmentList.get(0).setUserVisibleHint(true);
			isfirst=false;
		}
	}
	@Override
	public void setListener() {
		linear_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_titlebar_back:
			Coupon.this.finish();
			break;

		default:
			break;
		}
	}
}
