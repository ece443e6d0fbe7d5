/*
 * Binds cList entries to rows of item_listview_res, the same row layout Adapter_ListView_Switch
 * uses, but without distance: the distance icon is always hidden and the distance text is never
 * filled. getView recycles rows through a ViewHolder tag. It fills in the name, menu badge,
 * five-star score, up to three style tags, average price, comment count and cover. The price and
 * comment suffixes come from the string resources human and human_recommend. The package-private
 * listener field is read by CResReloadListener, which calls its onReload on click.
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

import com.Lorritia.TubbanClient.Gson.BusinessDistricts.Gson_RestaurantList;
import com.Lorritia.TubbanClient.Gson.Collection.cList;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapter_ListView_cRes extends BaseAdapter {

	/**
	 * Held by reference, and getCount and getView read it live, so edits to it need
	 * notifyDataSetChanged.
	 */
	private List<cList> list;
	private Context context;
	private LayoutInflater inflater;

	public Adapter_ListView_cRes(List<cList> resList, Context context) {
		list = resList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	// if  network error
	public class NoNetWork {
		private TextView textView_reload;
	}

	public interface onReloadListener {
		public void onReload();
	}

	// listener used by CResReloadListener
	onReloadListener listener;
	
 	// if is no data
	 
	public class NoData {
		private ImageView imageView;
		private TextView textView;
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
		// Fetched before the recycle check, so an out-of-range position throws here.
		final cList resList = list.get(position);
		ViewHolder viewHolder = null;
		// Only a fresh row pays for the findViewById lookups. The holder's textView_distance is
		// never looked up in this class and stays null.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_listview_res, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_res_cover);
			viewHolder.textView_groupon = (TextView) convertView.findViewById(R.id.textview_res_groupbuy);
			viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textview_res_name);
			viewHolder.textView_style_tags = (TextView) convertView.findViewById(R.id.textview_res_styletags);
			viewHolder.textView_price_avg = (TextView) convertView.findViewById(R.id.textview_res_priceavg);
			viewHolder.textView_comments = (TextView) convertView.findViewById(R.id.textview_res_comments);
			viewHolder.linear_score = (LinearLayout) convertView.findViewById(R.id.linear_score);
			viewHolder.textView_menu = (TextView) convertView.findViewById(R.id.textview_res_menu);
			viewHolder.imageView_distance = (ImageView)convertView.findViewById(R.id.distance_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//显示如下元素
		viewHolder.textView_name.setText(resList.getName());

		// A menu count of exactly "0" hides the menu badge. Setting VISIBLE otherwise undoes a
		// GONE left by a recycled row.
		if (resList.getMenu_num().equals("0")) {
			viewHolder.textView_menu.setVisibility(View.GONE);
		} else {
			viewHolder.textView_menu.setVisibility(View.VISIBLE);
		}
		
		//隐藏距离图标
		viewHolder.imageView_distance.setVisibility(View.GONE);

		// 设置评分星星

		int iscore = (int) Double.parseDouble(resList.getScore());
		// The score is truncated: "4.5" gives 4 orange stars and one grey. All five stars are
		// written, so no recycled state remains. linear_score needs five ImageView children.
		for (int i = 5; i > 0; i--) {
			ImageView image = (ImageView) viewHolder.linear_score.getChildAt(i - 1);
			image.setImageResource(i > iscore ? R.drawable.rating_no : R.drawable.rating_orange);
		}

		// 设置风格tags

		String tyleTags = "";
		// Tags past the third are skipped, so two tags "X" and "Y" give "X Y ".
		for (int i = 0; i < resList.getStyle_tags().size(); i++) {
			if (i < 3) {
				tyleTags = tyleTags + resList.getStyle_tags().get(i).getName() + " ";
			}
		}
		viewHolder.textView_style_tags.setText(tyleTags);

		// 设置人均消费

		String price = resList.getPrice_avg();

		// Only the exact text "0.0" hides the price. For example, "30.0" with currency "EUR" shows
		// "30.0EUR/" followed by the human string.
		if (price.equals("0.0")) {
			viewHolder.textView_price_avg.setVisibility(View.GONE);
		} else {
			viewHolder.textView_price_avg.setVisibility(View.VISIBLE);
			viewHolder.textView_price_avg.setText(price + resList.getCurrency().getName() + "/"+context.getString(R.string.human));

		}

		// 显示评论数

		viewHolder.textView_comments.setText(resList.getComment_num() + context.getString(R.string.human_recommend));

		// 加载图片
		final String img_url = resList.getCover();
		// With no cover URL, a pending load is cancelled and the default image is shown.
		if (img_url != null && !img_url.equals("")) {
		    Picasso.with(context)
				  .load(CoverHelper.getCoverString_400(img_url))
				  .config(Bitmap.Config.RGB_565)
				  .placeholder(R.drawable.default_sm)
				  .error(R.drawable.default_sm)
				  .into(viewHolder.imageView);
		} else {
			// Cancelling stops a cover requested for this recycled view's earlier item from
			// landing after the default has been set.
			Picasso.with(context).cancelRequest(viewHolder.imageView);
			viewHolder.imageView.setImageResource(R.drawable.default_sm);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView textView_groupon;
		public TextView textView_distance;
		public TextView textView_name;
		public TextView textView_style_tags;
		public TextView textView_price_avg;
		public TextView textView_comments;
		public ImageView imageView_distance;
		public TextView textView_menu;
		public LinearLayout linear_score;
	}
	
	
	boolean noDistance = false;
	public void setNoDistanceMode(boolean b){
		noDistance = b;
	}

}
