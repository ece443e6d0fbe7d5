/*
 * Builds a full-width, focusable popup of five report options plus a header area, all of which
 * pass their clicks to one caller-supplied listener. The bottom cancel button is handled here and
 * only dismisses the popup. The caller tells the other clicks apart by view id, and since option
 * clicks close nothing here, it must call dismiss itself after handling one.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;

/**
 * 上报商家错误的对话框
 */

public class DealErrorPop extends PopupWindow {
    private View mMenuView;
    private TextView tv_bus_close;
    private TextView tv_bus_adderr;
    private TextView tv_bus_infoerr;
    private TextView tv_bus_repeat;
    private TextView tv_other;
    private TextView btn_cancel;
    private RelativeLayout relative_content;
    public DealErrorPop(Context context, View.OnClickListener itemsOnClick){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_res_error, null);
        tv_bus_close = (TextView) mMenuView.findViewById(R.id.tv_business_close);
        tv_bus_adderr = (TextView) mMenuView.findViewById(R.id.tv_business_adderr);
        tv_bus_infoerr = (TextView) mMenuView.findViewById(R.id.tv_business_infoerr);
        tv_bus_repeat = (TextView) mMenuView.findViewById(R.id.tv_business_repeat);
        tv_other = (TextView) mMenuView.findViewById(R.id.tv_business_other);
        // The field is declared as TextView but the cast is to Button, so the btn_cancel view in
        // the layout must be a Button or construction throws ClassCastException.
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        relative_content = (RelativeLayout) mMenuView.findViewById(R.id.pop_head_layout);

        //底部取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_bus_close.setOnClickListener(itemsOnClick);
        tv_bus_adderr.setOnClickListener(itemsOnClick);
        tv_bus_infoerr.setOnClickListener(itemsOnClick);
        tv_bus_repeat.setOnClickListener(itemsOnClick);
        tv_other.setOnClickListener(itemsOnClick);
        // The header layout shares the same listener, so the caller also receives taps on the
        // header and has to handle or ignore its id.
        relative_content.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x80000000);
        this.setBackgroundDrawable(dw);
    }
}
