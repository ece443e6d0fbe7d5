/*
 * Lists search history rows, each a map whose "key" value is shown as text in
 * item_listview_history. The list is held by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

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
 * 搜索历史：每行一个搜索词（search_history 表的 "key" 列）。
 */
public class Adapter_ListView_History extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;
    private LayoutInflater inflater;

    public Adapter_ListView_History(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list means zero rows, but getItem and getView assume a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_history, parent, false);
        }
        // There is no holder here, so the TextView is looked up on every bind, whether the row is
        // new or recycled.
        TextView textView = (TextView) convertView.findViewById(R.id.textview_history_key);
        Object key = list.get(position).get("key");
        // A missing or null "key" shows as an empty row. Any other object is shown through
        // toString, so a stored number 42 shows as "42".
        textView.setText(key == null ? "" : key.toString());
        return convertView;
    }
}
