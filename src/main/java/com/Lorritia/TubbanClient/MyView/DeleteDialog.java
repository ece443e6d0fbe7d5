/*
 * Confirmation dialog: the constructor only stores the listener and the message, and onCreate,
 * which runs when the dialog is first shown, builds the layout, wires both buttons to onClick and
 * puts the message into its text view.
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
 * 删除确认对话框。Cancel closes it; confirm calls back() and leaves closing to the caller.
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

    private Button btn_cancel, btn_ok;
    private TextView textView_message;
    private onRegisterDoneDialog registerDoneDialog;
    private String message;

    /**
     * The message is held until onCreate, because the text view does not exist before the layout
     * is set.
     */
    public DeleteDialog(Context context, onRegisterDoneDialog registerDoneDialog, String message) {
        super(context);
        this.registerDoneDialog = registerDoneDialog;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete);
        btn_cancel = (Button) findViewById(R.id.button_dialog_delete_cancel);
        btn_ok = (Button) findViewById(R.id.button_dialog_delete_ok);
        textView_message = (TextView) findViewById(R.id.textview_dialog_delete_message);

        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        textView_message.setText(message);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and the view id tells them apart; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.button_dialog_delete_cancel:
                dismiss();
                break;
            case R.id.button_dialog_delete_ok:
                registerDoneDialog.back();
                break;
        }
    }

    /**
     * back() is the confirm button.
     */
    public interface onRegisterDoneDialog {
        void back();
    }
}
