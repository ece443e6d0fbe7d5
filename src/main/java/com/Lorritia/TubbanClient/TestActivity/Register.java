/*
 * Runs a two-step phone verification used for registration, password reset and login. The first
 * press of the main button sends the mobile number and country code through
 * NetManager.pullgetDynamic to request a code. On success that request reveals the code-entry
 * layout, relabels the button and starts a resend countdown. The next press posts the typed code,
 * and on success routes by type: to SetPasswd, to ResetPasswd, or by marking the user logged in.
 * The main button's listener is removed on each press and put back in every outcome, so only one
 * request runs at a time. A country chosen in ChooseCountry replaces the dialing code used by both
 * requests.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.Login_Success;
import com.Lorritia.TubbanClient.EventBus_post.User_login;
import com.Lorritia.TubbanClient.Gson.Gson_SendVerificationCodeToServer;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Register;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.MyView.MyCountDownTimer;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.MyView.MyToast;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class Register extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_back;
    private TextView textView_title;
    private Button button_post;
    private EditText editText_mobile, editText_userVerficationCode;
    private LinearLayout linearLayout;
    /**
     * Defaults, replaced when ChooseCountry returns result code 80 in onActivityResult.
     */
    private String countryName = "中国";
    private String phoneCode = "+86";
    private Button button_retrypost;
    private TextView textView_chooseCountry;
    /**
     * "0" leads to SetPasswd, "1" to ResetPasswd, and any other value takes the login branch; "2"
     * also makes the title-bar back button return result 2.
     */
    private String type;//判断页面以及用户的行为
    /**
     * Sent to the server with the code request; set to "1" only when type is "0".
     */
    private String only_for_new = "0";

    private MyRegisterDoneDialog myRegisterDoneDialog;

    private Login_Success login_success;

    @Override
    public void initView() {
        setContentView(R.layout.activity_register);
        // The launching intent must carry extras with a "type" string, because type.equals is
        // called on it later without a null check.
        type = getIntent().getExtras().getString("type");

        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        button_post = (Button) findViewById(R.id.button_register_getverificationcode);
        editText_mobile = (EditText) findViewById(R.id.edittext_register_mobile);
        editText_userVerficationCode = (EditText) findViewById(R.id.edittext_register_verificationcode);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout_register);
        button_retrypost = (Button) findViewById(R.id.button_register_retry_getverificationcode);
        textView_chooseCountry = (TextView) findViewById(R.id.textview_chooseCountry);

        textView_title.setText("输入手机号");

    }

    @Override
    public void initData() {
        login_success = new Login_Success(true);

    }

    @Override
    public void setListener() {
        button_post.setOnClickListener(this);
        button_retrypost.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        textView_chooseCountry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.textview_chooseCountry://选择国家
                // Uses request code 100, but onActivityResult only looks at the result code.
                SwitchPageHelper.startOtherActivityForResult(this, ChooseCountry.class, null, 100);
                break;
            // The resend button repeats the first-step request even while the code field is
            // visible, and it does not detach any listener.
            case R.id.button_register_retry_getverificationcode:
                getVerificationCode();
                break;
            case R.id.button_register_getverificationcode:
                // Detached so that repeated taps cannot queue requests. getVerificationCode and
                // both callbacks of either request reattach it.
                button_post.setOnClickListener(null);
                // The layout stays GONE until a code request succeeds and sets it VISIBLE. The
                // same button therefore first requests a code and then submits it.
                if (linearLayout.getVisibility() == View.GONE) {
                    getVerificationCode();//获取验证码，用以发送登陆 注册
                } else {
                    sendVerificationCodeTOServer();//发送验证码
                }

                break;
            case R.id.linear_titlebar_back:
                // Detached so that a second tap cannot call finish again; it is not reattached
                // because the activity is closing.
                linear_back.setOnClickListener(null);
                // Only type "2" reports result 2 here, while onBackPressed reports 2 for every
                // type.
                if (type.equals("2")) {
                    setResult(2);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 注册发送验证码时候，发给服务器
     */
    private void sendVerificationCodeTOServer() {
        // All three inputs are captured in final locals before queuing. getParams therefore sends
        // what the fields held at tap time, even if the user edits them while the request runs.
        final String mobile = getMobileTele();
        final String mobile_code = getMobileCode();
        final String userVerficationCode = getUserVerficationCode();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_USER_SENDVERIFICATION), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final Gson_SendVerificationCodeToServer gson_Verification = MyApplication.gson.fromJson(response, Gson_SendVerificationCodeToServer.class);
                if (gson_Verification.getCode().equals("0")) {//请求成功
                    // The response and SESSIONID are stored only once the code is accepted.
                    MyApplication.updataSharePrefsData("1.1.3UserInfo", response);
                    MyApplication.updataSharePrefsData("SESSIONID", gson_Verification.getSESSIONID());
                    Intent intent = new Intent();
                    // Chooses the next screen from type. All three success branches fall through
                    // to finish at the end.
                    if (type.equals("0")) {
                        intent.setClass(Register.this, SetPasswd.class);
                        Bundle b = new Bundle();
                        b.putString("mobile", mobile);
                        // The user id comes from data.user in the response. SetPasswd also
                        // receives the mobile number entered here.
                        b.putString("id", gson_Verification.getData().getUser().getId());
                        intent.putExtras(b);
                        startActivity(intent);
                    } else if (type.equals("1")) {
                        intent.setClass(Register.this, ResetPasswd.class);
                        Bundle b = new Bundle();
                        b.putString("id", gson_Verification.getData().getUser().getId());
                        intent.putExtras(b);
                        startActivity(intent);
                    } else {//登录
                        MyApplication.updataSharePrefsData("1.1.3isLogin", "true");
                        Toast.makeText(Register.this, "登录成功", Toast.LENGTH_SHORT).show();
                        MyApplication.updataSharePrefsData("SESSIONID", gson_Verification.getSESSIONID());
                        MyApplication.updataSharePrefsData("1.1.3isLogin", "true");
                        MyApplication.updataSharePrefsData("1.1.3UserInfo", response);
                        MyApplication.loginType = 1;
                        MyApplication.updataSharePrefsData(BuildConfig.loginType, "1");

                        // Result 1 goes to the caller once finish runs. Other screens learn of the
                        // login through the User_login event posted on the default EventBus.
                        setResult(1);
                        EventBus.getDefault().post(new User_login(true, true));
                    }
                    finish();
                } else {

                    // Any code other than "0" keeps the activity open, so the user can retype the
                    // code and press again.
                    Toast.makeText(Register.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();

                }
                // Reattached after both outcomes, including after finish.
                button_post.setOnClickListener(Register.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                button_post.setOnClickListener(Register.this);
                new MyToast(Register.this, Register.this.getString(R.string.loadfail)).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so it reads the captured locals,
                // plus the platform string "Android".
                return RequestHelper.sendVerificationCode(userVerficationCode, mobile, mobile_code, "Android");
            }
        };

        // Volley's response and error listeners run on the main thread, so the callbacks can touch
        // views directly.
        MyApplication.requestQueue.add(stringRequest);
    }


    //获取验证码
    private void getVerificationCode() {

        //先获取mobile 和 mobile_code，再进行处理;
        String mobile = getMobileTele();
        String mobile_code = getMobileCode();
        if (isCorrectMobileNumber(mobile_code, mobile)) {//如果手机号码正确
            sendTelToServer(mobile, mobile_code);//服务器获取验证码
        } else {
            new MyToast(Register.this, getResources().getString(R.string.mobilenumber_wrong)).show();
            // No request was sent, so the button is reattached here instead of in a callback.
            button_post.setOnClickListener(this);
        }
    }

    /**
     * 从服务器获取验证码
     * 与上面的区别：网络请求返回的东西不同每个之间的处理不同
     */
    private void sendTelToServer(final String mobile, final String mobile_code) {

        // Registration asks the server to treat the number as new ("1"); reset and login send "0".
        if (type.equals("0")) {
            only_for_new = "1";
        } else {
            only_for_new = "0";
        }
        Log.d("API_USER_MOBILEREGISTER", only_for_new);
        NetManager.pullgetDynamic(mobile, mobile_code, only_for_new, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("API_USER_MOBILEREGISTER", response);

                // A server code of "0" means success. Any other code leaves the code-entry layout
                // hidden, so the next press requests a code again.
                Gson_Register gson_register = MyApplication.gson.fromJson(response, Gson_Register.class);


                if (gson_register.getCode().equals("0")) {//请求成功
                    if (type.equals("0")) {//注册时手机号已存在，弹出提示窗口

                        // When the server reports the number already exists, a dialog opens. "go"
                        // dismisses it and closes this screen, while "cancel" only dismisses it.
                        // The code-entry layout below is revealed in either case.
                        if (gson_register.getData().getUser_exist().equals("1") && type.equals("0")) {

                            myRegisterDoneDialog = new MyRegisterDoneDialog(Register.this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
                                @Override
                                public void cancel() {
                                    myRegisterDoneDialog.dismiss();
                                }

                                @Override
                                public void go() {
                                    myRegisterDoneDialog.dismiss();
                                    finish();
                                }
                            }, Register.this.getString(R.string.cancel), Register.this.getString(R.string.login), Register.this.getString(R.string.dialog_have_register));
                            myRegisterDoneDialog.show();
                        }

                    }

                    // After this, button_post switches from requesting a code to submitting it.
                    linearLayout.setVisibility(View.VISIBLE);
                    if (type.equals("0")) {
                        button_post.setText(R.string.next_step);//注册：按钮改成“下一步”
                    } else if (type.equals("1")) {
                        button_post.setText(Register.this.getString(R.string.verify));//重设密码：按钮改成“验证”
                    } else {
                        button_post.setText("完成");//登录：按钮改成“完成”
                    }
                    // Each successful request starts a new countdown on the resend button, using
                    // the two given drawables.
                    MyCountDownTimer timer = new MyCountDownTimer(Register.this, button_retrypost, R.drawable.shape_rectangle_button, R.drawable.shape_rectangle_button_gone);
                    timer.start();

                } else {
                    Toast.makeText(Register.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                // Reattached on both server outcomes so the user can retry.
                button_post.setOnClickListener(Register.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                button_post.setOnClickListener(Register.this);

                Toast.makeText(Register.this, "网络异常", Toast.LENGTH_SHORT).show();

            }
        });
    }


    //从编辑框中获取手机号
    public String getMobileTele() {
        // The mobile number is trimmed, but the verification code is read untrimmed.
        return editText_mobile.getText().toString().trim();
    }

    public String getMobileCode() {
        // This is "+86" until a country is picked.
        return phoneCode;
    }

    public String getUserVerficationCode() {
        return editText_userVerficationCode.getText().toString();
    }

    //判断手机号码是否合格
    public Boolean isCorrectMobileNumber(String mobile_code, String mobile) {

        return true;
    }

    @Override
    public void onBackPressed() {
        // The back key returns result 2 whatever the type.
        setResult(2);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code, not the request code. Result code 80 must come with
        // extras "name" and "code", for example to show "中国 +86".
        switch (resultCode) {
            case 80:
                countryName = data.getExtras().getString("name");
                phoneCode = data.getExtras().getString("code");
                textView_chooseCountry.setText(countryName + " " + phoneCode);
                break;
            default:
                break;
        }
    }
}
