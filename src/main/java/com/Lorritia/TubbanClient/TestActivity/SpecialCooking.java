/*
 * Hosts a Fragment_Switch inside the contant frame under a fixed title, with back and search
 * buttons in the title bar. initData creates the fragment and hands it a bundle with from set to
 * 4. The fragment is not attached until the window first gains focus, guarded by isFirst. Every
 * focus gain also logs an analytics event, so returning to this screen logs it again.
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

public class SpecialCooking extends BaseActivity implements View.OnClickListener{

	private Bundle params;
	private FrameLayout contant;
	/**
	 * Cleared after the first attach, so later focus gains log the event but never replace the
	 * fragment again.
	 */
	boolean isFirst = true;
	private Fragment_Switch fragment;
	private TextView title_tv;
	private Gson_commenInfo comInfo;
	private LinearLayout linear_back;
	private LinearLayout linear_search;

	@Override
	public void initView() {
		setContentView(R.layout.activity_menu);
		contant = (FrameLayout)findViewById(R.id.contant);
		title_tv = (TextView) findViewById(R.id.main_title_txt);
		linear_back = (LinearLayout)findViewById(R.id.linear_title_back);
		linear_search = (LinearLayout)findViewById(R.id.linear_search);
	}

	@Override
	public void initData() {
		params = new Bundle();
		initTitleBar();
		initContant();
	}
	
	private void initContant() {

		fragment = new Fragment_Switch();
		// initData creates params just before this call, so the arguments are always attached, and
		// they are set before the fragment is added, as the fragment manager requires.
		if (params != null) {
            params.putInt("from", 4);
			fragment.setArguments(params);
		}

	}
	// 首次获得焦点时才加载fragment
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			if (hasFocus) {
				MobclickAgent.onEvent(this, getString(R.string.Click_Home_Button));
				if (isFirst) {
					// Added under the tag fragment_switch so it can be looked up by tag later; the
					// visibility hint is set right after the commit is scheduled.
					getSupportFragmentManager().beginTransaction().replace(R.id.contant, fragment, "fragment_switch").commit();
					fragment.setUserVisibleHint(true);
					isFirst = false;
				}
			}
			
		}
		public void test() {
			
		}
		private void initTitleBar() {
			title_tv.setText(R.string.delicious);
		}

		@Override
		public void setListener() {
			// The back button is made visible here, in the same step that wires its click
			// listener.
			linear_back.setVisibility(View.VISIBLE);
			linear_back.setOnClickListener(this);
			linear_search.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear_title_back:
				finish();
				break;
			case R.id.linear_search:
				SwitchPageHelper.startOtherActivity(this, SearchActivity.class);
				break;
			}
		}
	
}
