/*
 * Fills a single-choice popup list with one item_listpopadapter row per map, showing that map's
 * "title" value. Rows are reused through the Hold kept in the tag, and setBackground can give
 * every row one background color.
 */
package com.Lorritia.TubbanClient.Adapter.PopAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;

import java.util.List;
import java.util.Map;

/**
 * 单选PopupWindow的Adapter: one row per map, showing its "title".
 */
public class ListPopAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data;
    private boolean hasColor = false;// 是否需要设置背景色
    private int color;

    public ListPopAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Null data counts as zero rows.
        return data == null ? 0 : data.size();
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
        Hold hold;
        if (convertView == null) {
            // The inflater is fetched from context for each new row rather than being stored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listpopadapter, parent, false);
            hold = new Hold();
            hold.item_txt = (TextView) convertView.findViewById(R.id.textview_listpopadapter);
            convertView.setTag(hold);
        } else {
            hold = (Hold) convertView.getTag();
        }
        // hasColor only ever turns true, so after setBackground every row bound from then on gets
        // the color. Rows already on screen change only when they are bound again, for example
        // after notifyDataSetChanged.
        if (hasColor) {
            convertView.setBackgroundColor(color);
        }
        Object title = data.get(position).get("title");
        // A missing or null title shows an empty row; any other value is shown through toString.
        hold.item_txt.setText(title == null ? "" : title.toString());
        return convertView;
    }

    static class Hold {
        TextView item_txt;
    }

    /*
     * 设置背景色
     */
    public void setBackground(int color) {
        this.color = color;
        this.hasColor = true;
    }
}
