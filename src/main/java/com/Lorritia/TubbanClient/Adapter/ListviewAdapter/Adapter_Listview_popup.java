/*
 * Lists countries with their name and phone code in item_listview_popup rows, reusing views
 * through a ViewHolder kept in the tag.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.R;

import java.util.List;

/**
 * 国家区号列表：国家名和区号。
 */
public class Adapter_Listview_popup extends BaseAdapter {
    private List<Country> list;
    private Context context;
    private LayoutInflater inflater;

    public Adapter_Listview_popup(List<Country> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; the other methods expect a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_popup, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textview_popup_name);
            viewHolder.textView_code = (TextView) convertView.findViewById(R.id.textview_popup_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Country country = list.get(position);
        viewHolder.textView_name.setText(country.getName());
        // The code is shown exactly as the Country carries it, with nothing added.
        viewHolder.textView_code.setText(country.getPhone_code());
        return convertView;
    }

    private static class ViewHolder {
        private TextView textView_name;
        private TextView textView_code;
    }
}
