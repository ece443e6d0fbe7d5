/*
 * Lets the user edit a username and returns it to the caller only if its weighted length is
 * between 4 and 20, where each CJK ideograph counts 2 and any other character 1; otherwise a toast
 * is shown and the screen stays open.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.R;

public class UpdateUsername extends BaseActivity implements View.OnClickListener {

    private TextView textView_cancel;
    private TextView textView_finish;
    private EditText editText;
    private String regex;

    @Override
    public void initView() {
        setContentView(R.layout.activity_username);
        textView_cancel=(TextView)findViewById(R.id.textview_updateusername_cancel);
        textView_finish=(TextView)findViewById(R.id.textview_updateusernmae_finish);
        editText=(EditText)findViewById(R.id.edittext_updateusername);
    }

    @Override
    public void initData() {
        // Matches one character in the CJK Unified Ideographs block.
        regex="[\u4e00-\u9fff]";
    }

    @Override
    public void setListener() {
        textView_cancel.setOnClickListener(this);
        textView_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textview_updateusername_cancel:
                finish();
                break;
            case R.id.textview_updateusernmae_finish:
                /**
                 * 汉字计2个字节，其他字符计1个字节;
                 * 限制用户名最短为4个字节，最长为20字节
                 */
                String s=" "+editText.getText().toString()+" ";
                // The space padding keeps the first and last pieces non-empty, so split drops no
                // trailing empties and pieces = matches + 1; e.g. "ab中文" becomes " ab中文 ", splits
                // into " ab", "" and " ", giving i = 2.
                int i = s.split(regex).length - 1;
                Log.d("inputsize",i+"");
                // Adds one extra unit per ideograph: "ab中文" gives 4 - 2 + 4 = 6 and passes, while
                // "abc" gives 3 and is rejected.
                int len=editText.getText().length()-i+2*i;
                if (len >= 4&&len<=20) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("username", editText.getText().toString());
                    intent.putExtras(bundle);
                    // Result code 1, which differs from RESULT_OK, with the entered text under
                    // "username"; the caller must check for this code.
                    setResult(1, intent);
                    finish();
                } else {
                    Toast.makeText(this, "请输入正确的格式", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
