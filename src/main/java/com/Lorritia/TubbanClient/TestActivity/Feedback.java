/*
 * Collects free-text feedback, submits it with NetManager.pullFeedBack and parses the JSON reply
 * with the shared Gson instance in MyApplication. onClick checks the text and calls feedBack,
 * which removes the submit listener while the request runs. Both response callbacks attach it
 * again, so a second tap cannot send a duplicate while one is pending.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class Feedback extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_back;
    private TextView textView_comit;
    /**
     * Holds the last reply body, decoded as UTF-8 in onSuccess.
     */
    private String response;
    private EditText editText;
    private TextView textView_title;

    @Override
    public void initView() {
        setContentView(R.layout.activity_feedback);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        textView_comit = (TextView) findViewById(R.id.textview_commit);
        editText = (EditText) findViewById(R.id.edittext_feed);
    }

    @Override
    public void initData() {
        // The title is set here rather than in initView, so it needs the textView_title that
        // initView assigns.
        textView_title.setText(getString(R.string.feedback));
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        textView_comit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                this.finish();
                break;
            case R.id.textview_commit:
                // Only an exactly empty string is rejected; text made only of spaces is still
                // sent.
                if (!editText.getText().toString().equals("")) {
                    // Clearing the listener blocks repeated taps until a callback in feedBack
                    // restores it.
                    this.textView_comit.setOnClickListener(null);
                    feedBack();
                } else
                    Toast.makeText(Feedback.this, getString(R.string.feedback_null), Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void feedBack() {
        NetManager.pullFeedBack(RequestHelper.addFeedback(editText.getText().toString()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                textView_comit.setOnClickListener(Feedback.this);
                try {
                    response = new String(bytes, "UTF-8");
                    Gson_tubban gson_tubban = MyApplication.gson.fromJson(response, Gson_tubban.class);
                    // A code of "0" counts as success: the toast shows and the screen closes. Any
                    // other code keeps the screen open with the params_illegal message, so the
                    // user can edit and try again.
                    if (gson_tubban.getCode().equals("0")) {
                        Toast.makeText(Feedback.this, getString(R.string.feedback_success), Toast.LENGTH_LONG).show();
                        Feedback.this.finish();
                    } else {
                        Toast.makeText(Feedback.this, getString(R.string.params_illegal), Toast.LENGTH_LONG).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a network failure the button works again and the text is kept, so the user
                // can resend.
                textView_comit.setOnClickListener(Feedback.this);
                Toast.makeText(Feedback.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
    }
}
