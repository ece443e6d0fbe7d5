/*
 * Shows an error text passed in through the intent and lets the user send it as a business report,
 * with an optional comment and contact email added. initView reads the "value" and "uuid" extras
 * and wires the title bar, and setListener sends back and send clicks to onClick. pullErrorInfo
 * joins the texts and posts them through NetManager, and the screen closes only when the server
 * answers with success.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;

public class ErrorFeedback extends BaseActivity implements View.OnClickListener {

    private LinearLayout linear_back;
    private TextView textView_title;

    private RelativeLayout relativeLayout_send;
    private ImageView imageView_send;
    private TextView textView_errInfo;
    private String erroText;
    private EditText editText_content;
    private EditText editText_email;
    private String uuid;

    @Override
    public void initView() {
        setContentView(R.layout.activity_errorfeedback);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        relativeLayout_send = (RelativeLayout) findViewById(R.id.relative_barimageview);
        imageView_send = (ImageView) findViewById(R.id.imageview_titlebar_right);
        textView_errInfo = (TextView) findViewById(R.id.tv_business_errInfo);
        editText_content = (EditText) findViewById(R.id.edittext_content_feedback);
        editText_email = (EditText) findViewById(R.id.edittext_content_email);
        // The right-hand slot of the title bar is made visible here and given the send icon, which
        // turns it into the send button that onClick handles.
        relativeLayout_send.setVisibility(View.VISIBLE);
        imageView_send.setBackgroundResource(R.drawable.icon_send);
        textView_title.setText(R.string.error_feedback);
        // erroText is kept as a field because pullErrorInfo uses it as the first part of the
        // report.
        erroText = this.getIntent().getExtras().getString("value");
        uuid = this.getIntent().getExtras().getString("uuid");
        textView_errInfo.setText(erroText);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        relativeLayout_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                finish();
                break;
            case R.id.relative_barimageview:
                pullErrorInfo();
                break;
        }
    }

    /**
     * 吐嘈：&邮箱
     */
    private void pullErrorInfo() {
        // Parts are joined with "&" and empty fields are skipped. With error text E, comment C and
        // an empty email the report is "E&C"; with only an email M it is "E&M".
        String errInfo = erroText;
        if (!editText_content.getText().toString().equals("")) {
            errInfo = errInfo + "&" + editText_content.getText().toString();
        }
        if (!editText_email.getText().toString().equals("")) {
            errInfo = errInfo + "&" + editText_email.getText().toString();
        }
        // The screen stays open unless onSuccess runs; there it closes and shows the success
        // toast.
        NetManager.pullBussinessReport(RequestHelper.pullBusinessReport(uuid, errInfo), new NetClientHandler(this) {
            @Override
            public void onSuccess(String response) {
                finish();
                Toast.makeText(ErrorFeedback.this, getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
