/*
 * Shows the text passed in the "content" extra under a fixed success title. It reports RESULT_OK
 * as soon as data loads, so closing the screen by any route returns OK to the screen that started
 * it.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;

public class ActivityResult extends BaseActivity implements View.OnClickListener {
    TextView title;
    LinearLayout back;
    TextView content;
    String result;

    @Override
    public void initView() {
        setContentView(R.layout.activity_result);
        title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        content = (TextView) findViewById(R.id.content);
    }

    @Override
    public void initData() {
        title.setText(R.string.rebate_succ);

        Bundle bundle = getIntent().getExtras();
        // The result is set before the extras are read, so OK is returned even when no content was
        // passed.
        setResult(RESULT_OK);
        // Without extras the content view keeps its layout text.
        if (!CommonUtil.isEmpty(bundle)) {
            String c = bundle.getString("content");
            content.setText(c);
            LogPrint.iPrint(null, "ActivityResult", c);

        }

    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.linear_titlebar_back:
                finish();
                break;
        }
    }
}
