/*
 * Account settings screen. initView, initData and setListener bind the layout, show the username
 * parsed from the saved login JSON, and route row clicks. The username row opens UpdateUsername
 * for a result. When it returns result code 1, the new name from its extras is sent to the server.
 * On success the name is written into the in-memory login object, saved back under the same
 * preference key, shown, and announced on the EventBus. gson_login, parsed once in initData, is
 * the state that both the display and the update read.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.User_login;
import com.Lorritia.TubbanClient.Gson.Gson_ThirdPartLogin;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class Accounts extends BaseActivity implements View.OnClickListener {

    private Button button_checkout;
    private LinearLayout linear_back;
    private TextView textView_title;
    private LinearLayout linear_username;
    private LinearLayout linear_passswd;
    private String userInfo;
    private TextView textView_username;
    private Gson_Login gson_login;
    /**
     * Request code passed when opening UpdateUsername; onActivityResult branches only on the
     * result code.
     */
    public static final int REQUEST_CODE = 0;
    Gson_ThirdPartLogin gson_thirdPartLogin;
    String otherInfo;

    @Override
    public void initView() {
        setContentView(R.layout.activity_accounts);
        button_checkout = (Button) this.findViewById(R.id.checkout);
        linear_back = (LinearLayout) this.findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) this.findViewById(R.id.textview_lineartitlebar_title);
        linear_username = (LinearLayout) this.findViewById(R.id.linear_update_username);
        linear_passswd = (LinearLayout) this.findViewById(R.id.linear_update_passwd);
        textView_username = (TextView) this.findViewById(R.id.textview_accounts_username);
    }

    @Override
    public void initData() {
        textView_title.setText("账户");
        // The stored JSON is parsed into gson_login, which onActivityResult reuses for the user id
        // and rewrites after a rename.
        userInfo = MyApplication.getSharePrefsData("1.1.3UserInfo");
        gson_login = MyApplication.gson.fromJson(userInfo, Gson_Login.class);
        // Only code "0" sets the name; otherwise the label is left as it is.
        if (gson_login.getCode().equals("0")) {
            textView_username.setText(gson_login.getData().getUser().getUsername());
        }
    }

    @Override
    public void setListener() {
        button_checkout.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        linear_username.setOnClickListener(this);
        linear_passswd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_update_username:
                SwitchPageHelper.startOtherActivityForResult(this, UpdateUsername.class, null, REQUEST_CODE);
                break;
            case R.id.linear_update_passwd:
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                SwitchPageHelper.startOtherActivity(this, Register.class, bundle);
                break;
            case R.id.checkout:
                // Logging out also clears the saved username before the screen closes.
                MyApplication.logout();
                MyApplication.updataSharePrefsData("username", "");
                this.finish();
                break;
            case R.id.linear_titlebar_back:
                this.finish();
                break;
        }
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code set by the returned screen. Only 1 starts a request, reading
        // the new name from the extras under "username".
        switch (resultCode) {
            case 1:
                final Map<String, String> map = new HashMap<>();
                // The dialog is shown before the login check, and both network callbacks hide it.
                CustomProgressDialog.showDialog(this);
                // The update is sent only while the saved login code is "0", and the user id comes
                // from that saved login.
                if (gson_login.getCode().equals("0")) {
                    map.put("uid", gson_login.getData().getUser().getId());
                    map.put("username", data.getExtras().getString("username"));
                    NetManager.pullUpdateUserInfo(map, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.d("UserInfo", s);
                            CustomProgressDialog.hideDialog();
                            Gson_tubban gson_tubban = MyApplication.gson.fromJson(s, Gson_tubban.class);
                            // Server codes: "0" is success, "-2" login expired, "102" name already
                            // taken, and any other code gets a generic failure toast.
                            if (gson_tubban.getCode().equals("0")) {
                                Toast.makeText(Accounts.this, "修改成功", Toast.LENGTH_SHORT).show();
                                // EventBus发送更新用户数据的通知
                                gson_login.getData().getUser().setUsername(data.getExtras().getString("username"));
                                MyApplication.updataSharePrefsData("1.1.3UserInfo", MyApplication.gson.toJson(gson_login));
                                textView_username.setText(data.getExtras().getString("username"));
                                EventBus.getDefault().post(new User_login(true, false));

                            } else if (gson_tubban.getCode().equals("-2")) {
                                Toast.makeText(Accounts.this, "登录过期", Toast.LENGTH_SHORT).show();
                                // Same handling as an expired saved login below: the saved login
                                // flag is cleared and the login screen opened.
                                MyApplication.updataSharePrefsData("1.1.3isLogin", "");
                                SwitchPageHelper.startOtherActivity(Accounts.this, login.class);
                            } else if (gson_tubban.getCode().equals("102")) {
                                Toast.makeText(Accounts.this, "用户名已存在", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Accounts.this, "修改用户名失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // On a transport failure nothing local changes; the dialog is hidden
                            // and a network error toast is shown.
                            CustomProgressDialog.hideDialog();
                            Toast.makeText(Accounts.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (gson_login.getCode().equals("-2")) {
                    Toast.makeText(this, "登录过期", Toast.LENGTH_SHORT).show();
                    MyApplication.updataSharePrefsData("1.1.3isLogin", "");
                    SwitchPageHelper.startOtherActivity(this, login.class);
                }
                break;

        }
    }
}
