/*
 * Shows each Country of a shared list as one grid cell built from item_gridview_picwithtext. A
 * ViewHolder is kept in each cell's tag, so a recycled cell skips the findViewById lookups.
 */
package com.Lorritia.TubbanClient.Adapter.GridViewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.R;

import java.util.List;

/**
 * 国家网格：图片加国家名。The list is kept by reference, so the caller refills it and calls
 * notifyDataSetChanged. A country carries no picture of its own, so every cell shows the default
 * picture.
 */
public class Adapter_GridView_picwithtext extends BaseAdapter {
    private Context context;
    private List<Country> list;
    private LayoutInflater inflater;

    public Adapter_GridView_picwithtext(Context context, List<Country> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid draws no cells instead of failing. getItem and
        // getView still expect a non-null list and a position inside it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across a refill of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the layout's own layout params apply,
            // while the grid adds the view itself.
            convertView = inflater.inflate(R.layout.item_gridview_picwithtext, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_picwithtext);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview_picwithtext);
            // The holder rides in the tag so that, on reuse, the else branch gets both views back
            // without searching the layout again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.imageView.setImageResource(R.drawable.default_sm);
        viewHolder.textView.setText(list.get(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView textView;
    }
}
