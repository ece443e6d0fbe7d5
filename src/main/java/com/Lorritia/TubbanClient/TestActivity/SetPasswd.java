/*
 * Lets the user set a password for the account whose id and mobile number arrive as extras in the
 * launching intent, by posting it to the user-info update endpoint. initView reads the layout and
 * extras, initData fills the title and the shown number from them, and setListener wires the two
 * clickable views, so initData depends on fields set in initView. A tap on next step detaches its
 * own listener and queues one Volley POST. Whichever callback fires reattaches the listener, and a
 * response code of "0" closes the screen.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class SetPasswd extends BaseActivity implements View.OnClickListener{
	
	private EditText editText_passwd;
	private TextView textView_mobile,textView_title;
	private Button button_nextstep;
	private LinearLayout linear_back;
	
	/**
	 * Written just before the request is queued; getParams reads this field later, when Volley
	 * builds the body, so the text at tap time is what gets sent.
	 */
	private String passwd;
	private String mobile,id;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_setpasswd);
		Bundle bundle = getIntent().getExtras();
		// Both extras are required: getExtras must return a bundle, and id is reused in the log
		// line and the request parameters.
		id = bundle.getString("id");
		mobile = bundle.getString("mobile");
		textView_mobile = (TextView)findViewById(R.id.textview_setpasswd_mobile);
		editText_passwd = (EditText)findViewById(R.id.edittext_setpasswd_passwd);
		button_nextstep = (Button)findViewById(R.id.button_passwdset_nextstep);
		linear_back = (LinearLayout)findViewById(R.id.linear_titlebar_back);
		textView_title = (TextView)findViewById(R.id.textview_lineartitlebar_title);
	}

	@Override
	public void initData() {
		textView_mobile.setText(mobile);
		textView_title.setText("设置密码");
	}

	@Override
	public void setListener() {
		button_nextstep.setOnClickListener(this);
		linear_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_passwdset_nextstep:
			// Detaching the listener stops a second tap from queuing a duplicate request while one
			// is in flight; both response callbacks restore it.
			button_nextstep.setOnClickListener(null);
			sendPasswdToServer();
			break;
		case R.id.linear_titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}
	/*
	 * 利用更新用户信息接口设置密码
	 */
	private void sendPasswdToServer(){
		Log.d("API_USER_UPDATEUSERINFO", id);
		passwd = getPasswd();
		StringRequest request = new StringRequest(Request.Method.POST ,UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_USER_UPDATEUSERINFO), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson_tubban gson_updateInfo = MyApplication.gson.fromJson(response, Gson_tubban.class);
				// Any code other than "0" is reported to the user as a bad password format.
				if (gson_updateInfo.getCode().equals("0")) {
					Toast.makeText(SetPasswd.this, "密码设置成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(SetPasswd.this, "请输入正确的密码格式", Toast.LENGTH_SHORT).show();
				}
				// Runs on success too, so the button works again even though finish has been
				// requested.
				button_nextstep.setOnClickListener(SetPasswd.this);
			}
			
		},
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				button_nextstep.setOnClickListener(SetPasswd.this);
				Toast.makeText(SetPasswd.this, "网络异常", Toast.LENGTH_LONG).show();
				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Form fields come from the id extra and the passwd snapshot taken in
				// sendPasswdToServer.
				return RequestHelper.updateUserInfo_passwd(id, passwd);
			}
			
		};
		MyApplication.requestQueue.add(request);
	}
	
	private String getPasswd(){
		return editText_passwd.getText().toString();
	}

}
