/*
 * Feeds a multi-select popup list where each row shows a map's "title" entry next to a checkbox.
 * Check state is kept apart from the data in a map keyed by row position. getView copies that map
 * into each checkbox and records false for any position it has not seen. Callers change selections
 * through setCheck, the setCheckState overloads and clearState, then read them back with
 * getCheckState.
 */
package com.Lorritia.TubbanClient.Adapter.PopAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选PopupWindow的Adapter
 */
public class MultiPopAdapter extends BaseAdapter{
    /**
     * color only takes effect when hasColor is true, and setBackground sets both.
     */
    int color = -1;// 是否需要设置背景色
    boolean hasColor = false;
    Context context;
    List<Map<String, Object>> data;
    /**
     * Keys are list positions, not data identities, so reordering or removing data leaves stored
     * states pointing at whichever item now sits at that position.
     */
    Map<Integer, Boolean> isCheck = new HashMap<>();
    public MultiPopAdapter(Context context, List<Map<String, Object>> data){
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data==null ? 0 : data.size();
    }
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hold hold = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_multipopwindow, parent, false);
            // The color is applied only once setBackground has been called, and only when a row
            // is inflated. Recycled rows
            // keep the background they were created with, so setBackground must come before the
            // list is shown.
            if(hasColor){
                // 设置背景色
                convertView.setBackgroundColor(color);
            }
            hold = new Hold();
            hold.item_txt = (TextView) convertView.findViewById(R.id.textview);
            hold.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_cb);
            hold.linear_content=(LinearLayout) convertView.findViewById(R.id.linear_content);
            convertView.setTag(hold);
        }else{
            hold = (Hold)convertView.getTag();
        }
        Map<String, Object> map = data.get(position);

        boolean mcheck;
        // 选中状态
        if(isCheck.get(position) !=null && isCheck.get(position)){
            mcheck = true;
        }else{
            isCheck.put(position, false);
            mcheck = false;
        }
        // getView only pushes the stored state into the checkbox and attaches no listener.
        // Selection changes must go through the setters and then a redraw.
        hold.checkBox.setChecked(mcheck);
        // Each data map is expected to carry its label under the "title" key.
        Object title = map.get("title");
        if(title != null){
            hold.item_txt.setText(title.toString());
        }else{
            if (BuildConfig.DEBUG_MODE)
                LogPrint.iPrint(null, "ListPosAdapter", "数据出错了");
        }
        return convertView;
    }

    public static class Hold {
        TextView item_txt;
        CheckBox checkBox;
        private LinearLayout linear_content;//内容父布局


    }
    /*
     * 设置背景色
     *
     * */
    public void setBackground(int color) {
        this.color = color;
        this.hasColor = true;
    }
    /*
     * 设置选择
     *
     * */
    public void setCheck(int position) {
        isCheck.put(position, true);
    }

    /*
     * 得到被选中的项的Map
     *
     * */
    public Map<Integer, Boolean> getCheckState() {
        return isCheck;
    }
    /*
     * 获得一个选中状态值
     * */
    public boolean getCheckState(int position)
    {
        // A position that was never set or shown reads as false instead of null.
        Boolean ret =  isCheck.get(position);
        if(ret==null)
            return false;
        return ret;
    }
    /*
     * 设置一个选中状态值
     * */
    public void setCheckState(Integer position,Boolean check)
    {

        isCheck.put(position,check);
    }
    /*
     * 设置一组选中状态值
     * */
    public void setCheckState(Map<Integer, Boolean> check)
    {
        if(check==null)
            return;
        this.isCheck.putAll(check);
    }
    //清空所有选中
    public void clearState(){
        isCheck.clear();
    }


}
