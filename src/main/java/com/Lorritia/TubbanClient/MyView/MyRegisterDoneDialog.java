/*
 * A two-button confirmation dialog: the constructor stores the alert, the two button labels and a
 * callback, and onCreate builds the view and applies the texts. A tap on the cancel button calls
 * the callback's cancel(), and a tap on the other button calls go(). Closing the dialog is left to
 * the callback.
 */
package com.Lorritia.TubbanClient.MyView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;

/**
 * 确认对话框（跳转和取消）
 */
public class MyRegisterDoneDialog extends Dialog implements android.view.View.OnClickListener {

    private Button btn_cancel,btn_login;
    private TextView textView_alert;
    private Context context;
    private onRegisterDoneDialog registerDoneDialog;
    private String alert;
    private String cancel;
    private String done;

    public MyRegisterDoneDialog(Context context, onRegisterDoneDialog registerDoneDialog,String cancel,String done,String alert) {
        super(context);
        this.context = context;
        this.registerDoneDialog = registerDoneDialog;
        this.cancel=cancel;
        this.done=done;
        this.alert=alert;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because Android rejects
        // window features requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_register);
        btn_cancel = (Button) findViewById(R.id.button_dialog_register_cancel);
        btn_login = (Button) findViewById(R.id.button_dialog_register_login);
        textView_alert = (TextView) findViewById(R.id.alert_myView);

        btn_cancel.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        textView_alert.setText(alert);
        btn_cancel.setText(cancel);
        btn_login.setText(done);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through without effect.
        switch (v.getId()) {
            case R.id.button_dialog_register_cancel:
                registerDoneDialog.cancel();
                break;
            case R.id.button_dialog_register_login:
                registerDoneDialog.go();
                break;
        }

    }
    public interface onRegisterDoneDialog {
         void cancel();
         void go();
    }
}
