package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.Lorritia.TubbanClient.R;

/**
 * 选择头像：拍照或从相册选择。The two choices and the dimmed rest of the popup (pop_head_layout,
 * which also takes the cancel row) go to itemsOnClick, which closes the popup.
 */
public class SelectPicPopupWindow extends PopupWindow {
    private View mMenuView;

    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_selectpic, null);
        mMenuView.findViewById(R.id.tv_take_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.tv_pick_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.pop_head_layout).setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // the layout dims the screen itself; a background is still needed for the back key to close it
        this.setBackgroundDrawable(new ColorDrawable(0));
    }
}
