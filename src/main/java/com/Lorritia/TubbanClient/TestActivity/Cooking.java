/*
 * Shows a food screen that hosts a Fragment_Switch in the content frame, passing it from=1 and the
 * key extra from the launching intent. The title bar offers back, which finishes, and search,
 * which opens SearchActivity; each time the window gains focus an analytics event is recorded.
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

/**
 * 厨房
 */
public class Cooking extends BaseActivity implements View.OnClickListener {
	/**
	 * Search key forwarded to the fragment; it stays empty when the intent has no extras, and
	 * becomes null if extras exist without a key entry.
	 */
	String	 key="";

	private Gson_commenInfo comInfo;
	private Fragment_Switch fragment;
	private TextView		title_tv;
	private FrameLayout 	contant;
	private Bundle 			params;
	private LinearLayout linear_search,linear_back;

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
		params = new Bundle();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			key = bundle.getString("key");
		}


		initTitleBar();
		initContant();
	}
	boolean isFirst = true;

	/**
	 * Replaces whatever is in the content frame under the tag fragment_switch, so calling it again
	 * swaps in a fresh fragment rather than adding a second one.
	 */
	private void initContant() {
		fragment = new Fragment_Switch();
		if (params != null) {
			params.putInt("from", 1);
			params.putString("key", key);
			fragment.setArguments(params);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.contant, fragment, "fragment_switch").commit();
	}
	public void test(){   }

	private void initTitleBar() {
		title_tv.setText(R.string.delicious);
	}

	@Override
	public void setListener() {
		linear_back.setVisibility(View.VISIBLE);
		linear_back.setOnClickListener(this);
        linear_search.setOnClickListener(this);
	}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Fires on every gain of focus, including returns from other screens and dialogs, so the
        // event is counted more than once per visit.
        if (hasFocus) {
            MobclickAgent.onEvent(this, getString(R.string.Click_Home_Button));
        }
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
