/*
 * Builds the city chooser: one list row per non-empty group, each row holding a titled MyGridView
 * of that group's cities. setData stores the groups, and the overridden notifyDataSetChanged
 * filters them into shown, which is what getCount, getItem and getView read. A tap on a city runs
 * switchCity. It rewrites tb_city through MyApplication.sqLiteOpenHelper, broadcasts
 * BROCAST_CURRENTCITY_SWITCH, opens MainActivity and finishes the hosting activity.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.switchCity.GridView_Adapter;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MainActivity;
import com.Lorritia.TubbanClient.MyView.MyGridView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.switchCity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择列表：每组一行，组名加城市网格。Group i of the data (Item.sectionPosition) is titled
 * titles[i]; groups without cities are left out. Tapping a city makes it the current city and
 * goes back to MainActivity.
 */
public class Adapter_ListView_SwitchCity extends BaseAdapter {
    /**
     * Indexes 0 to 2 are the located, recent and hot groups, followed by one index per letter A to
     * Z, 29 in all. Every sectionPosition must therefore stay within 0 to 28.
     */
    private String[] titles = {"定位城市", "最近访问城市", "热门城市", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Context context;
    private LayoutInflater inflater;
    private List<Item> data;
    /**
     * The groups holding cities right now; rebuilt on every notifyDataSetChanged, because the
     * caller fills group lists (the located city) after setData.
     */
    private List<Item> shown = new ArrayList<>();

    public Adapter_ListView_SwitchCity(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Item> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // shown is cleared first so repeated calls do not add a group twice. A null data leaves
        // shown empty, which gives a count of 0.
        shown.clear();
        if (data != null) {
            for (Item item : data) {
                // For example, groups with 1, 0 and 5 cities give two rows, and the second row
                // shows the third group.
                if (item.list != null && item.list.size() > 0) {
                    shown.add(item);
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_switchcity, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.textview_switchcity_title);
            viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.gridview_switchcity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Item item = shown.get(position);
        // The title comes from the group's own sectionPosition, not from the row position, because
        // empty groups before it are skipped.
        viewHolder.textView_title.setText(titles[item.sectionPosition]);
        final List<City> cities = item.list;
        // A new GridView_Adapter and a new listener are set on every bind, so a recycled row never
        // keeps the previous group's cities or clicks.
        viewHolder.gridView.setAdapter(new GridView_Adapter(cities, context));
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the cell within this row's grid, looked up in the same cities
                // list the grid shows.
                switchCity(cities.get(position));
            }
        });
        return convertView;
    }

    /**
     * Id "-1" is the "不在服务城市内" placeholder and does nothing.
     */
    private void switchCity(City city) {
        if (city.getId().equals("-1")) {
            return;
        }
        // The chosen id's old row is deleted first so the city is not stored twice. A false result
        // only shows a toast, and the update and insert below still run.
        Boolean res = MyApplication.sqLiteOpenHelper.execData("delete from tb_city where id=?",
                new Object[]{city.getId()});
        if (!res)
            Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
        // earlier cities become history before the chosen one goes in as current
        MyApplication.sqLiteOpenHelper.execData("update tb_city set info=?",
                new Object[]{BuildConfig.HISTORYCITY});
        // The order of the column list must match the order of the Object array below.
        MyApplication.sqLiteOpenHelper.execData(
                "insert into tb_city(lat, hot, lon, id, name, country_id, info) values(?,?,?,?,?,?,?)",
                new Object[]{city.getLat(), city.getHot(), city.getLon(), city.getId(),
                        city.getName(), city.getCountry_id(), BuildConfig.CURRENTCITY});

        Intent intent = new Intent();
        intent.setAction(BuildConfig.BROCAST_CURRENTCITY_SWITCH);
        context.sendBroadcast(intent);
        // context must be an Activity, as the cast on the next line requires. The broadcast goes
        // out before MainActivity starts.
        SwitchPageHelper.startOtherActivity(context, MainActivity.class);
        ((Activity) context).finish();
    }

    private static class ViewHolder {
        private TextView textView_title;
        private MyGridView gridView;
    }
}
