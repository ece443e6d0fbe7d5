/*
 * Settings screen offering cache clearing, feedback, an on-demand update check, store rating, an
 * about page and back navigation, all routed through one click handler. The cache size label is
 * computed on open and recomputed after clearing. An update check registers a listener, shows a
 * progress dialog, then forces a check. The listener hides the dialog, records whether an update
 * exists in the shared MyApplication.needUpdate flag, and refreshes the version label from that
 * flag, which initData also reads when the screen opens.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Helper.DataCleanManager;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.db.CacheDb;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class Setting extends BaseActivity implements View.OnClickListener {

	private LinearLayout linear_clearcache;
	private LinearLayout linear_back,linear_feedback;
	private LinearLayout update,about;
	private LinearLayout toGrade;
	private TextView textView_title, textView_cache;
	private  TextView versionInfo;

	@Override
	public void initView() {
		setContentView(R.layout.activity_setting);
		linear_clearcache = (LinearLayout) findViewById(R.id.linear_clearcache);
		linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
		textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
		textView_cache = (TextView) findViewById(R.id.textview_cache);
		linear_feedback = (LinearLayout) findViewById(R.id.linear_feedback);
		update = (LinearLayout) findViewById(R.id.linear_updata);
		about = (LinearLayout) findViewById(R.id.linear_about);
		versionInfo = (TextView) findViewById(R.id.versionInfo);
		toGrade = (LinearLayout) findViewById(R.id.linear_grade);
	}

	@Override
	public void initData() {
		textView_title.setText(getString(R.string.setting));
		try {
			// getTotalCacheSize may throw; if it does, the label keeps its layout text and the
			// screen still opens.
			textView_cache.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The label reflects whatever needUpdate holds from an earlier check, not a fresh one; a
		// new check runs only when the user taps update.
		LogPrint.iPrint(null, "setting_version=",MyApplication.versionName);
        setUpdateInfo();
	}

	@Override
	public void setListener() {
		linear_clearcache.setOnClickListener(this);
		linear_back.setOnClickListener(this);
		linear_feedback.setOnClickListener(this);
		update.setOnClickListener(this);
		about.setOnClickListener(this);
		toGrade.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_clearcache:
			cleanCache();
			// cleanCache clears the file caches and refreshes the size label first; CacheDb is
			// cleared afterwards with this activity as context.
			CacheDb.clear(this);
			break;
		case R.id.linear_feedback:
			/**进入意见反馈界面**/
			SwitchPageHelper.startOtherActivity(this, Feedback.class);
			break;
			
		// The listener is registered before forceUpdate so the result reaches this screen; the
		// progress dialog shown here is closed only inside that listener, whatever status comes
		// back.
		case R.id.linear_updata:
			//版本检测
			configUmeng();
			//加一个进度框
			CustomProgressDialog.showDialog(this);
			//进行一次强制更新检测
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.linear_grade:
			doGrade();
			break;
		case R.id.linear_about:
			openAboutUI();
			break;
		case R.id.linear_titlebar_back:
			finish();
			break;
		}
	}
	/**
	 * 去评分
	 */
	private void doGrade(){
		// Opens this app's own store listing through a market URI built from the package name; if
		// no installed app can handle it, the exception is caught and the tap does nothing.
		Uri uri = Uri.parse("market://details?id="+getPackageName());
		Intent intent=new Intent(Intent.ACTION_VIEW,uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	private void openMarketUI(){
		SwitchPageHelper.startOtherActivity(this, ActivityMark.class);
	}
	private void openAboutUI() {
		SwitchPageHelper.startOtherActivity(this, ActivityAbout.class);
	}

	private void configUmeng() {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            	/**将进度框取消**/
            	CustomProgressDialog.hideDialog();
                // Only statuses 0 and 1 change needUpdate; on 2 or 3 the flag, and therefore the
                // refreshed label, keep their previous value.
                switch (updateStatus) {
                case 0: // has update
                	UmengUpdateAgent.showUpdateDialog(Setting.this, updateInfo);
                	MyApplication.needUpdate = true;
                    break;
                case 1: // has no update
                	ToastUtils.show(Setting.this, "当前版本已经是最新的了~");
                	MyApplication.needUpdate = false;
                    break;
                case 2: // none wifi
                	ToastUtils.show(Setting.this, "亲,检测到没有wifi, 我只在wifi下更新~");
                    break;
                case 3: // time out
                	ToastUtils.show(Setting.this, "超时了， 网络开关是不是没有开呢?");
                    break;
                }
                // 刷新版本信息显示
                setUpdateInfo();
            }
        });
	}
	private void setUpdateInfo() {
		// Posted to the UI thread because it is also called from the update listener callback as
		// well as from initData.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MyApplication.needUpdate){
					versionInfo.setText(R.string.update_find_new);
				}else {
					versionInfo.setText(R.string.update_isnew);
				}
			}
		});
		
    }

	private void cleanCache() {
		// Clearing runs before the size is recomputed, so the label shows the emptied total; the
		// success toast appears only if recomputing does not throw.
		DataCleanManager.clearAllCache(getApplicationContext());
		try {
			textView_cache.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
			Toast.makeText(Setting.this, "清除成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
