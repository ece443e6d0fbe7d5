/*
 * Binds topicBusiness entries to rows of item_listview_eat showing a cover, name, optional
 * distance, average price and a five-star score. The currency name for the price is found by
 * matching each entry's currency id against the currencyList given to the constructor. noDistance
 * is set through setNoDistanceMode and read on every getView call; it decides whether the distance
 * text and icon appear. Rows are recycled through a ViewHolder tag.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.ResFilter.topicBusiness;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapter_ListView_eat extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<topicBusiness> list;
	/**
	 * Lookup table for currency names. Both lists are kept by reference, not copied.
	 */
	private List<Currency> currencyList;

	// 是否不显示距离
	boolean noDistance = false;

	public Adapter_ListView_eat(Context context, List<topicBusiness> list, List<Currency> currencyList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.currencyList = currencyList;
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

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up only for a freshly inflated row and cached in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_eat, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_res_cover);
			viewHolder.distance_icon = (ImageView)convertView.findViewById(R.id.distance_icon);
			viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textview_res_name);
			viewHolder.textView_distance = (TextView) convertView.findViewById(R.id.textview_res_distance);
			viewHolder.linear_score = (LinearLayout) convertView.findViewById(R.id.linear_score);
			viewHolder.textView_price_avg = (TextView) convertView.findViewById(R.id.textview_res_priceavg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//获取商家封面
		final String img_url = list.get(position).getCover();
		if (!CommonUtil.isEmpty(img_url)) {
			Picasso.with(context)
			  .load(CoverHelper.getCoverString_400(img_url))
			  .config(Bitmap.Config.RGB_565)
			  .placeholder(R.drawable.default_sm)
			  .error(R.drawable.default_sm)
			  .into(viewHolder.imageView);
		} else {
			// Cancelling first prevents a load still pending for this recycled view from replacing
			// the default with another item's cover.
			Picasso.with(context).cancelRequest(viewHolder.imageView);
			viewHolder.imageView.setImageResource(R.drawable.default_sm);
		}

		// 商家名字
		viewHolder.textView_name.setText(list.get(position).getName());

		// 距离
		// 注意是否显示距离
		if (!noDistance) {
			String distance = list.get(position).getDistance();
			viewHolder.distance_icon.setVisibility(View.VISIBLE);
			viewHolder.textView_distance.setVisibility(View.VISIBLE);
			// Over 99 shows ">99km". Otherwise the value gets a ">" prefix, so "4.3" shows
			// ">4.3km". A null or non-numeric distance throws.
			if (Double.parseDouble(distance) > 99) {
				viewHolder.textView_distance.setText(">99km");
			} else {
				viewHolder.textView_distance.setText(">" + distance + "km");
			}
		} else {
			// GONE removes the icon and text from the layout instead of leaving blank space.
			viewHolder.distance_icon.setVisibility(View.GONE);
			viewHolder.textView_distance.setVisibility(View.GONE);
		}

		// 人均消费
		viewHolder.textView_price_avg.setText("");
		// The price is compared as a number, so "0" and "0.0" both leave the field empty.
		// Non-numeric text throws.
		if (Double.parseDouble(list.get(position).getPrice_avg()) != 0) {
			// The loop does not stop at a match, so if several currencies share the id, the last
			// one sets the text.
			for (int i = 0; i < currencyList.size(); i++) {
				if (currencyList.get(i).getId().equals(list.get(position).getCurrency_id())) {
					viewHolder.textView_price_avg.setText(list.get(position).getPrice_avg() + currencyList.get(i).getName() + "/人");
				}
			}
		}

		//显示打分
		int iscore = (int) Double.parseDouble(list.get(position).getScore());
		for (int i = 5; i > 0; i--) {
			ImageView image = (ImageView) viewHolder.linear_score.getChildAt(i - 1);
			image.setImageResource(i > iscore ? R.drawable.rating_no : R.drawable.rating_orange);
		}
		return convertView;
	}

	/**
	 * Read on each getView call, so it affects only rows bound after this call.
	 */
	public void setNoDistanceMode(boolean b) {
		noDistance = b;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView textView_distance;
		public ImageView distance_icon;
		public TextView textView_name;
		public LinearLayout linear_score;
		public TextView textView_price_avg;
	}

}
