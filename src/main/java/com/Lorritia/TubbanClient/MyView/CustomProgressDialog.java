package com.Lorritia.TubbanClient.MyView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.Lorritia.TubbanClient.R;

/**
 * 全局唯一的加载对话框。showDialog shows it over the given Activity (once: a second call for the
 * same Activity keeps the one shown); hideDialog closes it and may be called at any time, also
 * when nothing is shown.
 */
public class CustomProgressDialog extends Dialog {
    private static CustomProgressDialog customProgressDialog;
    private Context owner;

    public CustomProgressDialog(Context context) {
        super(context);
        this.owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_customprogress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public static void showDialog(Context context) {
        if (customProgressDialog != null && customProgressDialog.isShowing()
                && customProgressDialog.owner == context) {
            return;
        }
        hideDialog();
        // a finishing Activity has no window left to show it on
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        customProgressDialog = new CustomProgressDialog(context);
        customProgressDialog.show();
    }

    public static void hideDialog() {
        if (customProgressDialog != null) {
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            customProgressDialog = null;
        }
    }
}
