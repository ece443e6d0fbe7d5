/*
 * Backs a pinned-section city picker whose rows are either letter headings (type 1, kept stuck at
 * the top by PinnedSectionListView) or a grid of cities (type 0). Each grid row gets a fresh
 * GridView_Adapter on every bind. Tapping a city rewrites the tb_city table so the chosen city
 * becomes the current one and all other rows become history. It then broadcasts the switch, opens
 * MainActivity and finishes the hosting Activity, which requires the context to be an Activity.
 */
package com.Lorritia.TubbanClient.Adapter.switchCity;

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

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MainActivity;
import com.Lorritia.TubbanClient.MyView.MyGridView;
import com.Lorritia.TubbanClient.MyView.PinnedSectionListView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.switchCity.Item;

import java.util.List;

public class MyPinnedSectionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private List<Item> list;
	private LayoutInflater inflater;
	private Context context;

	public MyPinnedSectionAdapter(List<Item> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 类型1（分组标题）固定在顶部
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		if (viewType == 1) {
			return true;
		}
		return false;
	}
	/**
	 * 两种布局：城市GridView和分组标题
	 */
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns each Item's type directly, so every type must be 0 or 1 to stay
		// inside this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).type;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are only recycled within the same view type, so a convertView's tag always matches
		// the holder kind expected for this position's type.
		if (convertView == null) {
			switch (list.get(position).type) {
				case 0:
					convertView = inflater.inflate(R.layout.item_pinnedlistview, null);

					ViewHolder viewHolder = new ViewHolder();
					viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.gridview_pinnedlistview);
					convertView.setTag(viewHolder);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.section, null);

					ViewHolder_title viewHolder_title = new ViewHolder_title();
					viewHolder_title.textView = (TextView) convertView.findViewById(R.id.section);
					convertView.setTag(viewHolder_title);
					break;
			}
		}
		if (convertView != null) {
			switch (list.get(position).type) {
				case 0:
					ViewHolder viewHolder = (ViewHolder) convertView.getTag();
					final List<City> cities = list.get(position).list;
					// The adapter and click listener are replaced on every bind so a recycled grid
					// shows and acts on this row's city list, captured as cities.
					viewHolder.gridView.setAdapter(new GridView_Adapter(cities, context));

					viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// 删除历史城市中的该城市
							Boolean b = MyApplication.sqLiteOpenHelper.execData("delete from tb_city where id=?",
									new Object[]{cities.get(position).getId()});
							// A failed delete only shows a toast; the update and insert below
							// still run.
							if (!b)
								Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();

							// 所有城市标为历史城市，再把该城市作为当前城市插入
							MyApplication.sqLiteOpenHelper.execData("update tb_city set info=?",
									new Object[]{BuildConfig.HISTORYCITY});
							MyApplication.sqLiteOpenHelper.execData("insert into tb_city(lat, hot, lon, id, name, info) values(?,?,?,?,?,?)",
									new Object[]{cities.get(position).getLat(),
											cities.get(position).getHot(),
											cities.get(position).getLon(),
											cities.get(position).getId(),
											cities.get(position).getName(),
											BuildConfig.CURRENTCITY});

							// 发出广播
							Intent switchCity = new Intent();
							// Other components that listen for this action are told the current
							// city changed; the new value has already been written to tb_city.
							switchCity.setAction(BuildConfig.BROCAST_CURRENTCITY_SWITCH);
							context.sendBroadcast(switchCity);

							// 回到MainActivity
							SwitchPageHelper.startOtherActivity(context, MainActivity.class);
							((Activity) context).finish();
						}
					});

					break;
				case 1:
					ViewHolder_title viewHolder_title = (ViewHolder_title) convertView.getTag();
					viewHolder_title.textView.setText(list.get(position).text);
					break;
			}
		}
		return convertView;
	}

	public static class ViewHolder_title {
		public TextView textView;
	}

	public static class ViewHolder {
		public MyGridView gridView;
	}
}
