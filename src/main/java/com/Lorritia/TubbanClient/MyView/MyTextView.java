/*
 * A text field that picks a country dialling code. On construction it parses the cached
 * common-info JSON from shared preferences into a country list and builds a PopupWindow_MobileCode
 * over that list. Touching the field opens the popup. Picking a row shows "name code" as the text
 * and records the row index in poi. getText() returns only the selected phone code, not the
 * displayed text.
 */
package com.Lorritia.TubbanClient.MyView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.R;

import java.util.List;

public class MyTextView extends TextView {
    public Context context;
    public List<Country> list;
    public int poi=-1;
    private String code="+86";
    private PopupWindow_MobileCode popupWindow_mobileCode;
    private String commenInfo;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setClickable(true);
        commenInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        list = MyApplication.gson.fromJson(commenInfo, Gson_commenInfo.class)
                .getData()
                .getCountry();
        // The context is cast to Activity, so this view must be inflated with an Activity context.
        popupWindow_mobileCode = new PopupWindow_MobileCode((Activity) context, list, new PopupWindow_MobileCode.onPopupwindowItemClickListener() {
            @Override
            public void back(int position) {
                String code=list.get(position).getName()+" "+ list.get(position).getPhone_code();
                popupWindow_mobileCode.showPopupWindow(MyTextView.this);
                poi=position;
                MyTextView.this.setText(code);
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                showPop();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public CharSequence getText() {
        super.getText();
        if (list.size()==0){
            code = context.getResources().getString(R.string.default_mobile_code);
        }else if (poi!=-1){
            code=list.get(poi).getPhone_code();
        }

        return code;
    }

    /**
     * With no countries loaded, the popup is never shown.
     */
    public void showPop() {
        if (list.size()!=0)
        popupWindow_mobileCode.showPopupWindow(MyTextView.this);
    }
}
