/*
 * Sets a new password for the user whose id arrives in the "id" extra. Register passes this id
 * after a verified reset. The user types the password twice. If the two match, the new password
 * and id are posted to the update-user-info endpoint. A server code of "0" shows a success toast
 * and closes the screen; any other answer keeps it open. initData sets the title on a view that
 * initView looks up, so initView has to run first.
 */
package com.Lorritia.TubbanClient.TestActivity;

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
import com.Lorritia.TubbanClient.MyView.MyToast;
import com.Lorritia.TubbanClient.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class ResetPasswd extends BaseActivity implements View.OnClickListener {

    private String id;
    private EditText editText_newpasswd,editText_ensurepasswd;
    private Button button_ensure;
    private LinearLayout linear_back;
    private TextView textView_title;


    @Override
    public void initView() {
        setContentView(R.layout.activity_resetpasswd);
        // Requires intent extras holding "id"; this id is the only user key sent to the server.
        id=getIntent().getExtras().getString("id");

        editText_newpasswd=(EditText)findViewById(R.id.edittext_resetpasswd_passwd);
        editText_ensurepasswd=(EditText)findViewById(R.id.edittext_resetpasswd_retrypasswd);
        button_ensure=(Button)findViewById(R.id.button_resetpasswd_ensure);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);

    }

    @Override
    public void initData() {
        textView_title.setText("修改密码");
    }

    @Override
    public void setListener() {
        button_ensure.setOnClickListener(this);
        linear_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_titlebar_back:
                finish();
                break;
            case R.id.button_resetpasswd_ensure:
                // Detached to stop duplicate submissions. Both network callbacks and a mismatch reattach it.
                button_ensure.setOnClickListener(null);
                sendNewPasswdToServer();
                break;
            default:
                break;

        }
    }

    /**
     * These are fields rather than locals because getParams reads newPasswd later, when Volley
     * builds the request. The detached button keeps them from changing while the request is in
     * flight.
     */
    private String newPasswd,ensurePasswd;
    //将新密码传递到服务器，设置新密码
    private void sendNewPasswdToServer() {
        newPasswd=getNewPasswd();
        ensurePasswd=getEnsurePasswd();
        // An exact, case-sensitive string comparison with no trimming. Two empty fields count as
        // equal and are sent.
        if (isSamePasswd()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_USER_UPDATEUSERINFO), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("API_USER_UPDATEUSERINFO1", response);
                    Gson_tubban gson_tubban = MyApplication.gson.fromJson(response, Gson_tubban.class);


                    // Only "0" is success. The listener is still reattached below, even after
                    // finish.
                    if (gson_tubban.getCode().equals("0")) {
                        Toast.makeText(ResetPasswd.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ResetPasswd.this, "请输入真确的密码格式", Toast.LENGTH_SHORT).show();
                    }
                    button_ensure.setOnClickListener(ResetPasswd.this);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    button_ensure.setOnClickListener(ResetPasswd.this);
                    new MyToast(ResetPasswd.this, ResetPasswd.this.getString(R.string.loadfail)).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Only the id and the first password are sent; the confirmation copy never
                    // leaves the device.
                    return RequestHelper.updateUserInfo_passwd(id, newPasswd);
                }
            };
            MyApplication.requestQueue.add(stringRequest);
        } else {
            Toast.makeText(ResetPasswd.this, "密码不一致，请重新上输入", Toast.LENGTH_SHORT).show();
            // Reattached here because no request was queued.
            button_ensure.setOnClickListener(this);
        }
    }

    public String getNewPasswd(){
        return editText_newpasswd.getText().toString();
    }
    public String getEnsurePasswd(){
        return editText_ensurepasswd.getText().toString();
    }
    public boolean isSamePasswd(){
        return newPasswd.equals(ensurePasswd);
    }

}
