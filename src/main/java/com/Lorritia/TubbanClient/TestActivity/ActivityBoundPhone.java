/*
 * Collects a phone number and a verification code, then either logs the user in with them or binds
 * the number to the saved account, depending on whether the stored user info lacks a mobile
 * number. The first tap on the main button requests a code through doVerify and moves state to
 * BOUNDPHONE, revealing the code field and starting the retry countdown. The next tap submits
 * through doBound to one of two NetManager endpoints that share AsyHandler. The main button
 * detaches its own click listener before a request, and the network callbacks reattach it. A reply
 * with code 0 saves the login data to shared preferences, posts a User_login event and closes the
 * screen.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.User_login;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Register;
import com.Lorritia.TubbanClient.Gson.UserInfo.User;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.MyCountDownTimer;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.TES;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.BoundPhone.BoundPhoneParams;
import com.Lorritia.TubbanClient.javabean.PhoneSend.PhoneSendParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * Supplies BaseActivity's initView, initData and setListener hooks and acts as the click listener
 * for every view wired in setListener and reattached by the handlers.
 */
public class ActivityBoundPhone extends BaseActivity implements View.OnClickListener {

    LinearLayout back;
    Button vertify_btn;
    EditText phone_et;
    EditText code_et;
    LinearLayout linear_verfity;
    Button retryPost;  //重新获取验证码
    TextView title;
    /**
     * Both request bodies are built once in initData and overwritten field by field before each
     * send, so earlier values remain until they are replaced.
     */
    BoundPhoneParams bParams;
    PhoneSendParams sParams;
    /**
     * Holds the trimmed input saved by getPhoneInfo, even when it fails the digit check;
     * getMobileCode encodes this field, so check() must run before any request is built.
     */
    String phone;
    /**
     * Set only by getCode when the code field is non-empty; toQuickLogin and toBound send it.
     */
    String code;
    /**
     * Created on the first doSend and reused afterwards, so null means no code has been requested
     * yet.
     */
    MyCountDownTimer countDownTimer;
    Gson_Login gson_Login;
    AsyHandler mHandler;
    private TextView textView_chooseCountry;
    /**
     * These defaults are shown and sent until ChooseCountry returns result code 80 with a new name
     * and code; phoneCode goes out as mobile_code.
     */
    private String countryName = "中国";
    private String phoneCode = "+86";
    /**
     * Chooses the endpoint that doBound calls; judge always replaces the -1 with QUCIKLOGIN or
     * BOUNDPHONE.
     */
    int from = -1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_register);
        phone_et = (EditText) findViewById(R.id.edittext_register_mobile);
        vertify_btn = (Button) findViewById(R.id.button_register_getverificationcode);
        linear_verfity = (LinearLayout) findViewById(R.id.linearLayout_register);
        retryPost = (Button) findViewById(R.id.button_register_retry_getverificationcode);
        code_et = (EditText) findViewById(R.id.edittext_register_verificationcode);
        title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_chooseCountry = (TextView) findViewById(R.id.textview_chooseCountry);
    }

    @Override
    public void initData() {
        bParams = new BoundPhoneParams();
        sParams = new PhoneSendParams();
        title.setText(R.string.bound_phone_title);
        mHandler = new AsyHandler();
        // judge writes to textView_chooseCountry and phone_et, so the views found in initView must
        // already be set.
        judge();
    }

    private void judge() {
        String userinfo = MyApplication.getSharePrefsData("1.1.3UserInfo");
        // Quick login is the default. It stays when no user info is saved or when the saved user
        // already has a mobile number.
        from=QUCIKLOGIN;
        if (!CommonUtil.isEmpty(userinfo)) {
            gson_Login = MyApplication.gson.fromJson(userinfo, Gson_Login.class);
            User user = gson_Login.getData().getUser();
            // Only a saved user with an empty mobile switches to binding. For example, a stored
            // login with no number gives from = BOUNDPHONE, and the phone field is then filled
            // with that empty value.
            if (CommonUtil.isEmpty(user.getMobile())) {
                from = BOUNDPHONE;
                textView_chooseCountry.setText(countryName + " " + phoneCode);
                phone_et.setText(user.getMobile());

            }
        }
    }

    @Override
    public void setListener() {
        vertify_btn.setOnClickListener(this);
        retryPost.setOnClickListener(this);
        back.setOnClickListener(this);
        textView_chooseCountry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_chooseCountry:
                CustomProgressDialog.showDialog(this);
                // The picked country comes back in onActivityResult, which acts on result code 80
                // and does not check this request code 100.
                SwitchPageHelper.startOtherActivityForResult(this, ChooseCountry.class, null, 100);
                break;
            case R.id.button_register_retry_getverificationcode:
                // The retry button detaches itself. It is reattached in getVerifyCode's BOUNDPHONE
                // branch or when doVerify's reply reports a refused send.
                v.setOnClickListener(null);
                if(check()){
                    doSend();
                }else{
                    ToastUtils.show(this,R.string.phone_format_err);
                }
                break;
            case R.id.button_register_getverificationcode:
                getVerifyCode(v);
                break;
            case R.id.linear_titlebar_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * state tracks the step of the main button, first requesting a code and then submitting it,
     * while from picks the endpoint; only doSend moves state to BOUNDPHONE.
     */
    private final int QUCIKLOGIN = 1;
    private final int BOUNDPHONE = 2;
    int state = QUCIKLOGIN;

    private boolean getVerifyCode(View v) {

        if (check()) {
            // Taps are ignored until a network callback, or doBound's invalid-code branch,
            // reattaches the listener.
            v.setOnClickListener(null);
            switch (state) {
                case QUCIKLOGIN: {
                    doSend();
                    break;
                }
                case BOUNDPHONE:
                    // Submitting ends the retry wait. Calling cancel and then onFinish is the same
                    // reset used in doSend and doVerify.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                    retryPost.setOnClickListener(this);
                    doBound();
            }
        } else {
            ToastUtils.show(this,R.string.phone_format_err);
            return false;
        }
        return true;

    }

    /**
     * The code input is revealed and the button relabelled right after the request is issued,
     * without waiting for the server's reply.
     */
    private void doSend() {
        doVerify();
        linear_verfity.setVisibility(View.VISIBLE);
        state = BOUNDPHONE;  //重置，用户请求第二次
        vertify_btn.setText(R.string.complete);
        if (countDownTimer == null)
            countDownTimer = new MyCountDownTimer(this, retryPost, R.drawable.shape_rectangle_button, R.drawable.shape_rectangle_button_gone);
        // Resetting with cancel and onFinish before start makes every send, retries included,
        // begin a fresh countdown.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        countDownTimer.start();
    }

    private void doBound() {

        // Needs a valid phone and a non-empty code; the reply then lands in AsyHandler, which
        // reattaches the main button.
        if (check_code()) {
            switch (from) {
                case QUCIKLOGIN:
                    toQuickLogin();
                    break;
                case BOUNDPHONE:
                    toBound();
                    break;
            }
        } else {
            ToastUtils.show(this,R.string.code_err);
            // No request goes out on this path, so the listener removed in getVerifyCode is
            // restored here; otherwise the button would stay without one.
            vertify_btn.setOnClickListener(this);
        }


    }

    /**
     * Builds the same body as toBound; only the NetManager endpoint differs.
     */
    private void toQuickLogin() {
        bParams.mobile_code =phoneCode;
        bParams.mobile = getMobileCode();
        bParams.platform = "Android";
        bParams.code = code;
        NetManager.quickLogin(bParams,mHandler);
    }

    private void toBound() {
        bParams.mobile_code =phoneCode;
        bParams.mobile = getMobileCode();
        bParams.platform = "Android";
        bParams.code = code;
        NetManager.phoneCheckBound(bParams,mHandler);
    }

    private boolean check() {
        return getPhoneInfo();
    }

    private boolean check_code() {
        // Short-circuits, so the code field is read, and code updated, only when the phone passes.
        return getPhoneInfo() && getCode();
    }

    private boolean getCode() {
        Editable et = code_et.getText();
        // The assignment inside the condition stores the code. An empty field returns false and
        // leaves the previous code in place.
        return !CommonUtil.isEmpty(et) && !CommonUtil.isEmpty(code = et.toString());
    }

    private void doVerify() {
        sParams.mobile = getMobileCode();
        sParams.mobile_code =phoneCode;
        sParams.only_for_new="0";
        // The code request has its own handler, apart from AsyHandler, because its reply is parsed
        // as Gson_Register.
        NetManager.phoneSend(sParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Reattaches the main button for any reply, since getVerifyCode detached it before
                // doSend.
                vertify_btn.setOnClickListener(ActivityBoundPhone.this);
                try {
                    String json = new String(bytes, "UTF-8");
                    LogPrint.iPrint(null, "phoneSend", json);
                    Gson_Register gson_register = MyApplication.gson.fromJson(json, Gson_Register.class);
                    if (!"0".equals(gson_register.getCode())) {             //检测验证码是否发送成功
                        ToastUtils.show(ActivityBoundPhone.this,R.string.verification_wrong);
                        // A refused send stops the countdown and reattaches retry so the user can
                        // ask again at once. countDownTimer was created in doSend before this
                        // callback runs.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        retryPost.setOnClickListener(ActivityBoundPhone.this);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure only reattaches the main button; the countdown keeps
                // running.
                vertify_btn.setOnClickListener(ActivityBoundPhone.this);

            }
        });
    }

    /**
     * 得到电话，并且检测电话合法性，合法则返回true 不合法false
     */
    public boolean getPhoneInfo() {
        Editable et = phone_et.getText();
        boolean isLegal = false;
        // For example, " 13800138000 " trims to digits only and passes, while "138-0013" fails;
        // any number of digits is accepted because the pattern sets no length.
        if (!CommonUtil.isEmpty(et) && !CommonUtil.isEmpty(phone = et.toString().trim())) {
            String regExp = "^[0-9]*$";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(phone);
            isLegal = m.matches();
        }
        return isLegal;
    }

    @Override
    public void onBackPressed() {
        // Result code 2 is set only on the system back key; the title bar back calls finish
        // directly.
        setResult(2);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 80:
                // Assumes the name and code extras are present whenever result code 80 comes back.
                countryName = data.getExtras().getString("name");
                phoneCode = data.getExtras().getString("code");
                textView_chooseCountry.setText(countryName + " " + phoneCode);
                break;
        }
    }

    /**
     * Shared by quickLogin and phoneCheckBound; both replies are parsed as Gson_Login.
     */
    class AsyHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            vertify_btn.setOnClickListener(ActivityBoundPhone.this);
            try {
                String json = new String(bytes, "UTF-8");
                LogPrint.iPrint(null, "checkBound", json);
                Gson_Login gson_login = MyApplication.gson.fromJson(json, Gson_Login.class);
                LogPrint.iPrint(null, "code", gson_login.getCode());
                // Codes other than 100, -2 and 0 show nothing; the main button is still reattached
                // above.
                if ("100".equals(gson_login.getCode())) {
                    ToastUtils.show(ActivityBoundPhone.this, R.string.bound_phone_code_err_100);
                } else if ("-2".equals(gson_login.getCode())) {
                    LogPrint.iPrint(null, "boundphone", "-2");
                    SwitchPageHelper.startOtherActivity(ActivityBoundPhone.this, login.class);
                } else if ("0".equals(gson_login.getCode())) {
                    ToastUtils.show(ActivityBoundPhone.this,R.string.bound_phone_code_succ);
                    // Login flag, raw reply JSON and session id are saved before the event is
                    // posted, so subscribers that read preferences see the new user.
                    MyApplication.updataSharePrefsData("1.1.3isLogin", "true");
                    MyApplication.updataSharePrefsData("1.1.3UserInfo", json);  //更新用户信息
                    MyApplication.updataSharePrefsData("SESSIONID",gson_login.getSESSIONID());
                    EventBus.getDefault().post(new User_login(true,true));
                    finish();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            vertify_btn.setOnClickListener(ActivityBoundPhone.this);
        }
    }
    /**
     * Encodes the phone value from the latest getPhoneInfo call; both request builders use it as
     * mobile.
     */
    public String getMobileCode() {

        return TES.encode(phone);
    }
}
