/*
 * Builds a full-width, focusable popup whose text is a congratulation followed by the given
 * quantity. Its share-later text, close frame and share-now text all go to one caller-supplied
 * listener. Nothing here dismisses the popup or tells the three apart, so the listener must check
 * the clicked view's id and call dismiss itself.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;

/**
 * 分享拼单信息
 */
public class CustomSharePackage extends PopupWindow {
    private View mMenuView;
    private TextView textView_close;
    private FrameLayout frameLayout_close;
    private TextView textView_share;
    private TextView textView_content;

    public CustomSharePackage(Context context, String quantity, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout attributes are ignored; the popup's
        // size comes from the width and height set below.
        mMenuView = inflater.inflate(R.layout.share_packagedeals, null);
        textView_close = (TextView) mMenuView.findViewById(R.id.textview_sharepackage_sharelater);
        frameLayout_close = (FrameLayout) mMenuView.findViewById(R.id.fragment_sharepackage_close);
        textView_share = (TextView) mMenuView.findViewById(R.id.textview_sharepackage_share);
        textView_content = (TextView) mMenuView.findViewById(R.id.textview_sharepackage_digest);
        //设置内容
        textView_content.setText("恭喜你获得" + quantity);
        //取消分享
        textView_close.setOnClickListener(itemsOnClick);
        //点击关闭按钮
        frameLayout_close.setOnClickListener(itemsOnClick);
        //立即分享
        textView_share.setOnClickListener(itemsOnClick);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x90ffffff);
        setBackgroundDrawable(dw);
    }
}
