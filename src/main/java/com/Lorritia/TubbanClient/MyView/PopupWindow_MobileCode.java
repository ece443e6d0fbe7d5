/*
 * Shows a list of countries in a centered popup window and reports the clicked row's position to a
 * callback. The constructor builds the whole window from a layout and an adapter over the given
 * list. showPopupWindow opens the window or, if it is already showing, closes it.
 */
package com.Lorritia.TubbanClient.MyView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_Listview_popup;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.R;

import java.util.List;

public class PopupWindow_MobileCode extends PopupWindow {
	public Context context;
    public ListView listView;
    public View view;
    private final LayoutInflater inflater;
    private onPopupwindowItemClickListener popupwindowItemClickListener;

    public PopupWindow_MobileCode(Activity context, List<Country> list, onPopupwindowItemClickListener onPopupwindowItemClickListener){
        super(context);
        this.context = context;
        WindowManager wm = context.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();//设备屏幕的宽度
        int height = wm.getDefaultDisplay().getHeight();//设备屏幕的高度
        this.popupwindowItemClickListener = onPopupwindowItemClickListener;
        //服务的方式获取一个LayoutInflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popupwindow_mobilecode,null);
        listView= (ListView) view.findViewById(R.id.listview_mobilecode);
        listView.setAdapter(new Adapter_Listview_popup(list,context));
        //设置Contentview
        setContentView(view);
        // Integer division runs first: a 1080-pixel-wide screen gives 1080/3*2 = 720, and a
        // 1000-pixel one gives 333*2 = 666; the height is half the screen.
        this.setWidth(width/3*2);
        this.setHeight(height/2);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 0x90000000 is ARGB black at alpha 0x90, about 56% opaque, drawn behind the list.
        ColorDrawable colorDrawable = new ColorDrawable(0x90000000);
        this.setBackgroundDrawable(colorDrawable);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed back, so the caller must look up the country in the
                // same list it gave the constructor.
                popupwindowItemClickListener.back(position);
            }
        });
    }
    //显示popupWindow
    public void showPopupWindow(View parent){
        // Works as a toggle: a second call while the window is showing dismisses it.
        if(!this.isShowing()){
            this.showAtLocation(parent, Gravity.CENTER,0,0);
        }else {
            this.dismiss();
        }
    }

    public interface onPopupwindowItemClickListener{
        public void back(int n);
    }
}
