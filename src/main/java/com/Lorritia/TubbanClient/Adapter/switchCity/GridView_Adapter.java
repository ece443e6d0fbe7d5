/*
 * Shows each City name of a list in one item_gridview_switchcity cell. Adapter_ListView_SwitchCity
 * creates one of these per group row and handles the clicks itself.
 */
package com.Lorritia.TubbanClient.Adapter.switchCity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.R;

import java.util.List;

/**
 * 城市网格：每格显示一个城市名。
 */
public class GridView_Adapter extends BaseAdapter {
    private List<City> cities;
    private Context context;

    public GridView_Adapter(List<City> cities, Context context) {
        this.cities = cities;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list means zero cells.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // There is no holder here: the TextView is looked up on each bind, and a recycled cell
            // is simply overwritten with the new name.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_switchcity, parent, false);
        }
        textView = (TextView) convertView.findViewById(R.id.textview_gridview_city);
        textView.setText(cities.get(position).getName());
        return convertView;
    }
}
