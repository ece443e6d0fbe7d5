/*
 * Static about screen that loads its layout, sets the shared title bar text from a string
 * resource, and closes when the title bar's back area is clicked.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.R;

public class ActivityAbout extends BaseActivity implements View.OnClickListener {
    LinearLayout back;
    TextView title;
    @Override
    public void initView() {
        setContentView(R.layout.activity_about);
        back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
    }

    @Override
    public void initData() {
        title.setText(R.string.about_title);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so any other id is ignored.
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                finish();
                break;
        }
    }
}
