/*
 * Builds a short toast from the app's own layout: the text goes into that layout's text view,
 * which replaces the default toast view, and the toast sits centred; callers still call show().
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.R;

/**
 * 自定义样式的短提示，显示在屏幕中间。
 */
public class MyToast extends Toast {

    public MyToast(Context context, String text) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.mytoast, null);
        ((TextView) view.findViewById(R.id.textview_mytoast)).setText(text);
        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.CENTER, 0, 0);
    }
}
