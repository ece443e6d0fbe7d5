/*
 * Drives a login screen that signs the user in either with a mobile number and password posted
 * through a Volley request, or through a third-party flow numbered 1 to 3 that ThirdLogin runs and
 * reports back through the ThirdLoginListener callbacks. Both paths report progress through the
 * OnLoginListener methods, which set or clear the _login flag and show or hide the loading
 * overlay. When the server returns code "0", either path writes the session id, the login flag,
 * the raw user JSON and the login type to shared preferences through MyApplication. It then posts
 * a User_login event on the EventBus and finishes the activity. While a password request is in
 * flight, the password button has no click listener; the success, server-failure, network-error
 * and empty-input branches each reattach it.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.Login_Success;
import com.Lorritia.TubbanClient.EventBus_post.User_login;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;
import com.Lorritia.TubbanClient.Helper.AsyncHttpCilentUtil;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SDCardHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.Helper.UserIconHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.Interface.login.OnLoginListener;
import com.Lorritia.TubbanClient.javabean.ThridLogin.ThirdLogin;
import com.Lorritia.TubbanClient.javabean.ThridLogin.ThirdLoginListener;
import com.Lorritia.TubbanClient.javabean.ThridLogin.ThirdPartLoginParams;
import com.Lorritia.TubbanClient.javabean.ThridLogin.ThirdpartBoundParams;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;

/**
 * Serves as its own click listener, third-party callback target and login-state listener, so every
 * callback below runs on this one instance and shares its fields.
 */
public class login extends BaseActivity implements View.OnClickListener, ThirdLoginListener, OnLoginListener {
    private EditText editText_login_mobile, editText_login_passwd;
    private Button button_loginbypasswd;
    private TextView textView_rightregister, textView_findpasswd, textView_cancel, textView_quicklogin;
    /**
     * Filled in by verifyPasswd just before the request is queued, because getParams reads these
     * fields later, when Volley builds the POST body.
     */
    private String mobile, user_passwd, mobileCode;
    private LinearLayout linear_weixin, linear_qq, linear_weibo;
    /**
     * Default country label, replaced together with phoneCode when the country chooser returns
     * result code 80.
     */
    private String countryName = "中国";
    private TextView textView_chooseCountry;
    /**
     * Sent to the server as the mobile code through getMobileCode, so "+86" is used unless another
     * country is picked.
     */
    private String phoneCode = "+86";
    /**
     * Created lazily on the first third-party tap and reused afterwards; onActivityResult forwards
     * results to it only once it exists.
     */
    ThirdLogin tLogin;
    ThirdPartLoginParams tLoginParams;
    ThirdpartBoundParams tLoginBoundParams;

    private Login_Success login_success;

    private RelativeLayout loading;

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);

        editText_login_mobile = (EditText) findViewById(R.id.edittext_login_mobile);
        editText_login_passwd = (EditText) findViewById(R.id.edittext_login_passwd);
        button_loginbypasswd = (Button) findViewById(R.id.button_loginbypasswd);
        textView_rightregister = (TextView) findViewById(R.id.textview_rightregister);
        textView_findpasswd = (TextView) findViewById(R.id.textview_findpasswd);
        textView_cancel = (TextView) findViewById(R.id.textview_login_cancel);
        textView_quicklogin = (TextView) findViewById(R.id.textview_quicklogin);

        linear_weixin = (LinearLayout) findViewById(R.id.linear_weixin);
        linear_qq = (LinearLayout) findViewById(R.id.linear_QQ);
        linear_weibo = (LinearLayout) findViewById(R.id.linear_weibo);

        textView_chooseCountry = (TextView) findViewById(R.id.textview_chooseCountry);

        loading = (RelativeLayout) findViewById(R.id.loading);
        // Hidden at start; only showLoadingUI makes the overlay visible again, and the success and
        // failure callbacks hide it.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        tLoginParams = new ThirdPartLoginParams();
        tLoginBoundParams = new ThirdpartBoundParams();
        login_success = new Login_Success(true);
    }

    @Override
    public void setListener() {
        // Relies on initView having already looked up every view, otherwise these calls would act
        // on null fields.
        button_loginbypasswd.setOnClickListener(this);
        textView_rightregister.setOnClickListener(this);
        textView_findpasswd.setOnClickListener(this);
        textView_cancel.setOnClickListener(this);
        textView_quicklogin.setOnClickListener(this);
        textView_chooseCountry.setOnClickListener(this);
        linear_weixin.setOnClickListener(this);
        linear_qq.setOnClickListener(this);
        linear_weibo.setOnClickListener(this);

        // 拦截加载层的点击，防止穿透到下层控件
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Register is opened with a "type" extra of "1", "0" or "2" depending on which link was
        // tapped. Only the "2" variant is started for a result, and a returned result code of 1
        // makes onActivityResult finish this screen.
        switch (v.getId()) {

            case R.id.textview_login_cancel:
                finish();
                break;
            case R.id.textview_findpasswd:
                bundle.putString("type", "1");
                SwitchPageHelper.startOtherActivity(this, Register.class, bundle);
                break;
            case R.id.textview_chooseCountry:
                CustomProgressDialog.showDialog(this);
                // The chooser is started with request code 100; its country name and code come
                // back in onActivityResult under result code 80.
                SwitchPageHelper.startOtherActivityForResult(this, ChooseCountry.class, null, 100);
                break;
            case R.id.button_loginbypasswd:
                // Detaching the listener stops repeated taps from queuing a second login request;
                // verifyPasswd and its callbacks put it back.
                button_loginbypasswd.setOnClickListener(null);
                verifyPasswd();

                break;
            case R.id.textview_rightregister:
                bundle.putString("type", "0");
                SwitchPageHelper.startOtherActivity(this, Register.class, bundle);
                break;
            case R.id.textview_quicklogin:
                bundle.putString("type", "2");
                SwitchPageHelper.startOtherActivityForResult(this, Register.class, bundle, 0);
                break;
            case R.id.linear_weixin:
                thirdLogin(1);
                break;
            case R.id.linear_QQ:
                thirdLogin(2);
                break;
            case R.id.linear_weibo:
                thirdLogin(3);
                break;
        }
    }

    /**
     * Maps the tapped platform to both a request type and a negative in-memory login type; for
     * example, 2 gives type "2" and loginType -2. That negative value is saved to preferences on a
     * successful third-party login and reset to 0 on failure. Any other number leaves both values
     * unchanged but still calls login.
     */
    private void thirdLogin(int number) {
        if (tLogin == null) {
            tLogin = new ThirdLogin(this);
            tLogin.setMlistener(this);
        }
        switch (number) {
            case 1:
                tLoginParams.type = "1";
                MyApplication.loginType = -1;
                break;
            case 2:
                tLoginParams.type = "2";
                MyApplication.loginType = -2;
                break;
            case 3:
                tLoginParams.type = "3";
                MyApplication.loginType = -3;
                break;
        }
        tLogin.login(number);
    }

    private void verifyPasswd() {
        // All three values are read here, before the request exists, so the text typed at tap time
        // is what getParams later sends.
        mobileCode = getMobileCode();
        mobile = getMobile();
        user_passwd = getUserPasswd();

        // Both fields must be non-empty; otherwise no request is made, a toast is shown and the
        // button is reattached right away.
        if (!CommonUtil.isEmpty(mobile) && !CommonUtil.isEmpty(user_passwd)) {

            // Calling both start hooks mirrors thirdLoginStart, so the password path and the
            // third-party path drive the overlay the same way.
            onLoginStart(1);
            onLogining(1);

            StringRequest request = new StringRequest(Request.Method.POST, UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_USER_LOGINBYPASSWD),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            // Parsed with the app-wide Gson instance. Code "0" means success,
                            // "103" shows the wrong-password message, and any other code shows the
                            // generic wrong-credentials message.
                            Gson_Login data = MyApplication.gson.fromJson(response, Gson_Login.class);
                            if (data.getCode().equals("0")) {
                                onLoginSuccess(1, data);
                                MyApplication.updataSharePrefsData("SESSIONID", data.getSESSIONID());
                                MyApplication.updataSharePrefsData("1.1.3isLogin", "true");
                                MyApplication.updataSharePrefsData("1.1.3UserInfo", response);
                                // Password login is recorded as 1, both in memory and as "1" in
                                // preferences, which keeps it apart from the negative third-party
                                // values.
                                MyApplication.loginType = 1;
                                MyApplication.updataSharePrefsData(BuildConfig.loginType, "1");
                                if (data.getData().getUser().getIcon().equals("1")) {//判断是否有头像
                                    // The icon download runs asynchronously, so the finish() below
                                    // does not wait for it.
                                    updateUserIcon(data.getData().getUser().getId());
                                }
                                button_loginbypasswd.setOnClickListener(login.this);//释放登陆按钮
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new User_login(true, true));
                                finish();
                            } else {
                                button_loginbypasswd.setOnClickListener(login.this);//释放登陆按钮
                                if (data.getCode().equals("103")) {
                                    Toast.makeText(login.this, "密码不正确", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(login.this, "用户名或密码不正确", Toast.LENGTH_SHORT).show();
                                }
                                onLoginFail(1);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures reset the overlay in the same way as a rejected
                            // login, so the screen never stays stuck on the loading layer.
                            Toast.makeText(login.this, "网络出错", Toast.LENGTH_SHORT).show();
                            onLoginFail(1);
                            button_loginbypasswd.setOnClickListener(login.this);//释放登陆按钮
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Called by Volley when it builds the POST body, using the mobile code, number
                    // and password captured in verifyPasswd.
                    return RequestHelper.loginByPasswd(mobile, mobileCode, user_passwd);
                }
            };
            // Queued on the application-wide request queue; Volley delivers both listeners on the
            // main thread, which lets them touch views directly.
            MyApplication.requestQueue.add(request);
        } else {
            ToastUtils.show(this, R.string.input_empty_err);
            button_loginbypasswd.setOnClickListener(this);//释放登陆按钮
        }
    }

    public String getMobileCode() {
        return phoneCode;
    }

    public String getMobile() {
        return editText_login_mobile.getText().toString();
    }

    public String getUserPasswd() {
        return editText_login_passwd.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Third-party SDK results are forwarded first, whatever their request code, before this
        // screen looks at the result code itself.
        if (tLogin != null)
            tLogin.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // A result code of 1 from any started screen, such as quick login, closes this screen
            // as well.
            case 1:
                finish();
                break;
        }
        switch (resultCode) {
            // Expects data to carry extras with "name" and "code"; the label then shows both, for
            // example the name followed by a space and "+86".
            case 80:
                countryName = data.getExtras().getString("name");
                phoneCode = data.getExtras().getString("code");
                textView_chooseCountry.setText(countryName + " " + phoneCode);
                break;
        }
    }

    @Override
    public void thirdLoginComplete(final int number, Bundle value) {
        //value保存第三方登录后带回的信息
        String uid = value.getString("uid");
        tLoginParams.openid = uid;
        tLoginParams.platform = "Android";
        tLoginBoundParams.openid = uid;
        tLoginBoundParams.type = tLoginParams.type;
        tLoginBoundParams.uid = value.getString("uid");
        NetManager.thirdpartLogin(tLoginParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The response bytes are decoded as UTF-8 before JSON parsing; the encoding
                    // exception is handled as a failed login.
                    String result = new String(responseBody, "UTF-8");
                    LogPrint.iPrint(null, "thirdPartLogin", result);
                    Gson_Login gson_login = MyApplication.gson.fromJson(result, Gson_Login.class);
                    // Writing the comparison as "0".equals means a missing code is treated as a
                    // failure instead of throwing.
                    if ("0".equals(gson_login.getCode())) {
                        MyApplication.updataSharePrefsData("1.1.3isLogin", "true");
                        MyApplication.updataSharePrefsData("SESSIONID", gson_login.getSESSIONID());
                        // Stores the negative type set in thirdLogin as text; for example, a
                        // QQ-slot login (number 2) is saved as "-2".
                        MyApplication.updataSharePrefsData(BuildConfig.loginType, MyApplication.loginType + "");
                        MyApplication.updataSharePrefsData(BuildConfig.otherLoginInfo, result);
                        MyApplication.updataSharePrefsData("1.1.3UserInfo", result);
                        ToastUtils.show(login.this, R.string.login_success);
                        EventBus.getDefault().post(new User_login(true, true));
                        onLoginSuccess(number, gson_login);
                        finish();
                    } else {
                        onLoginFail(number);
                        // Resets the in-memory type so the negative value set before the attempt
                        // does not remain after a failed login.
                        MyApplication.loginType = 0;
                        LogPrint.iPrint(null, "login_err", gson_login.getCode() + "");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    onLoginFail(number);
                    MyApplication.loginType = 0;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onLoginFail(number);
                MyApplication.loginType = 0;
            }
        });
    }

    @Override
    public void thirdLoginInfoGet(int number, Map<String, Object> value) {

    }

    @Override
    public void thirdLoginStart(int number) {
        // Mirrors the password path, so a third-party attempt also raises the overlay and sets
        // _login before the platform answers.
        onLoginStart(number);
        onLogining(number);
    }

    @Override
    public void thirdLoginErr(int number) {
        // Errors and cancellations take the same route as a server rejection: the overlay is
        // hidden and _login is cleared.
        onLoginFail(number);
    }

    @Override
    public void thirdLoginCancel(int number) {
        onLoginFail(number);
    }

    @Override
    public void onLoginStart(int number) {
        // _login is what onWindowFocusChanged checks to decide whether to restart the loading
        // animation.
        _login = true;
        showLoadingUI();
    }

    @Override
    public void onLogining(int number) {
        _login = true;
        showLoadingUI();
    }

    @Override
    public void onLoginSuccess(int number, Gson_Login gson_login) {
        // Neither the number nor the parsed response is used here; success and failure differ only
        // in what their callers do afterwards.
        loading.setVisibility(View.GONE);
        _login = false;
    }

    @Override
    public void onLoginFail(int number) {
        loading.setVisibility(View.GONE);
        _login = false;
    }

    ImageView imageView;

    /**
     * True between a start hook and the matching success or failure hook.
     */
    boolean _login = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Restarts the frame animation whenever the window regains focus during a login, for
        // example when the user comes back from a third-party app while the request is still
        // pending.
        if (hasFocus && _login) {
            if (imageView == null)
                imageView = (ImageView) findViewById(R.id.loadingImageView);
            // The cast requires the background of loadingImageView to be an AnimationDrawable.
            AnimationDrawable a = (AnimationDrawable) imageView.getBackground();
            a.start();
        }
    }

    private void showLoadingUI() {
        // The view lookup is cached in imageView, which is shared with onWindowFocusChanged, so it
        // happens only once.
        if (imageView == null)
            imageView = (ImageView) findViewById(R.id.loadingImageView);
        AnimationDrawable a = (AnimationDrawable) imageView.getBackground();
        a.start();
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * 获取用户头像
     *
     * @param uid 用户id
     */
    private void updateUserIcon(final String uid) {
        MyApplication.updataSharePrefsData("", "true");
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstence();
        // Downloads the 180-size icon for the uid. A non-empty body is saved as
        // "<uid>user_icon.jpg" under the private "user_icon" directory, and a broadcast then
        // announces the change; an empty body is ignored.
        client.get(UserIconHelper.getCoverString_180(uid), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!CommonUtil.isEmpty(responseBody)) {
                    button_loginbypasswd.setOnClickListener(login.this);//释放登陆按钮
                    SDCardHelper.saveFileToSDCardPrivateDir(responseBody, "user_icon", uid + "user_icon.jpg", login.this);
                    Intent intent = new Intent();
                    intent.setAction("com.tubban.client.pic_icon_change");
                    sendBroadcast(intent);
                    Log.d("receiver", new String(responseBody));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed download only shows a long toast; the login itself has already
                // succeeded at this point.
                Toast.makeText(login.this, "获取用户头像失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
