/*
 * Binds a list of restaurant items to rows of item_listview_res for a ListView, one row per list
 * element. getView reuses recycled rows through a ViewHolder stored as the row's tag. It then
 * fills in the name, comment count, distance, groupon and menu badges, a five-star score, up to
 * three style tags, the average price and a cover loaded with Picasso. The noDistance flag is read
 * on every getView call and decides whether the distance text and icon show. The package-private
 * listener field is read by SwitchReloadListener, which calls its onReload when clicked.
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
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 基本的Listview适配器 用于展示Listview
 *
 */
public class Adapter_ListView_Switch extends BaseAdapter {

	
	Context context;
	/**
	 * The list is held by reference, not copied, and getCount and getView read it live, so changes
	 * to it must be followed by notifyDataSetChanged.
	 */
	List<Gson_RestaurantList.Item> data;

	public Adapter_ListView_Switch(Context c, List<Gson_RestaurantList.Item> beanList) {
		this.context = c;
		this.data = beanList;
	}

	// if is reload onclick
	public class NoNetWork {
		private TextView textView_reload;
	}

	public interface onReloadListener {
		public void onReload();
	}

	// listener used by SwitchReloadListener
	onReloadListener listener;

	// if is no data
	
	public class NoData {
		private ImageView imageView;
		private TextView textView;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Gson_RestaurantList.Item resList = data.get(position);
		// findViewById runs only for a freshly inflated row, and the results are cached in a
		// ViewHolder set as the view's tag.
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the row layout's own layout params
			// but leaves adding the view to the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_res, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_res_cover);
			viewHolder.textView_groupon = (TextView) convertView.findViewById(R.id.textview_res_groupbuy);
			viewHolder.textView_distance = (TextView) convertView.findViewById(R.id.textview_res_distance);
			viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textview_res_name);
			viewHolder.textView_style_tags = (TextView) convertView.findViewById(R.id.textview_res_styletags);
			viewHolder.textView_price_avg = (TextView) convertView.findViewById(R.id.textview_res_priceavg);
			viewHolder.linear_score = (LinearLayout) convertView.findViewById(R.id.linear_score);
			viewHolder.distance_icon = (ImageView)convertView.findViewById(R.id.distance_icon);
			viewHolder.textview_communtCount = (TextView) convertView.findViewById(R.id.textview_res_comments);
			viewHolder.textView_menu = (TextView) convertView.findViewById(R.id.textview_res_menu);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}		
		// restaurant name
		viewHolder.textView_name.setText(resList.getName());

		// rating num
		viewHolder.textview_communtCount.setText(resList.getComment_num()+"人评价");
		
		// distance, 注意：有些模块的去掉距离显示
		if (!noDistance) {
			// Both branches set visibility explicitly because a recycled row may still carry the
			// state of its previous item.
			viewHolder.textView_distance.setVisibility(View.VISIBLE);
			viewHolder.distance_icon.setVisibility(View.VISIBLE);

			// distance
			String distance = resList.getDistance();
			// Distance is a numeric km string: "120.5" shows ">99km" and "3.2" shows "3.2km". A
			// null or non-numeric value throws here.
			if (Double.parseDouble(distance) > 99) {
				viewHolder.textView_distance.setText(">99km");
			} else {
				viewHolder.textView_distance.setText(distance + "km");
			}
		}else{
			viewHolder.textView_distance.setVisibility(View.INVISIBLE);
			viewHolder.distance_icon.setVisibility(View.INVISIBLE);
		}
			
		// groupon num
		if (resList.getMeal_num().equals("0")) {
			viewHolder.textView_groupon.setVisibility(View.GONE);
		} else {
			viewHolder.textView_groupon.setVisibility(View.VISIBLE);
		}
		
		// menu num
		if(resList.getMenu_num().equals("0")){
			viewHolder.textView_menu.setVisibility(View.GONE);
		}else{
			viewHolder.textView_menu.setVisibility(View.VISIBLE);
		}

		//  restuarant score
		int iscore = (int) Double.parseDouble(resList.getScore());
		for (int i = 5; i > 0; i--) {
			ImageView image = (ImageView) viewHolder.linear_score.getChildAt(i - 1);
			image.setImageResource(i > iscore ? R.drawable.rating_no : R.drawable.rating_orange);
		}

		//  style tags [maxnum=3]
		String tyleTags = "";
		// Only the first three tag names are joined, each followed by a space, so five tags A to E
		// give "A B C ".
		int len = resList.getStyle_tags().size();
		for (int i = 0; i < len; i++) {
			if (i < 3) {
				tyleTags = tyleTags + resList.getStyle_tags().get(i).getName() + " ";
			}
		}
		viewHolder.textView_style_tags.setText(tyleTags);

		// Avg Price
		String price = resList.getPrice_avg();
		// The price is hidden only when its text is exactly "0.0". Otherwise it shows as price,
		// currency name and "/人", so "25.0" with currency "EUR" gives "25.0EUR/人".
		if (price.equals("0.0")) {
			viewHolder.textView_price_avg.setVisibility(View.GONE);
		} else {
			viewHolder.textView_price_avg.setVisibility(View.VISIBLE);
			viewHolder.textView_price_avg.setText(price + resList.getCurrency().getName() + "/人");
		}
		
			//获取图片地址，进行加载
			final String img_url = resList.getCover();
			if (img_url != null && !img_url.equals("")) {
			// RGB_565 stores two bytes per pixel with no alpha. default_sm is shown while loading
			// and on failure.
			Picasso.with(context)
			  .load(CoverHelper.getCoverString_400(img_url))
			  .config(Bitmap.Config.RGB_565)
			  .placeholder(R.drawable.default_sm)
			  .error(R.drawable.default_sm)
			  .into(viewHolder.imageView);
			} else {
			// Without a cover URL the default is still set through Picasso, so this new request on
			// the ImageView replaces any load still pending from the row's previous item.
			Picasso.with(context)
			  .load(R.drawable.default_sm)
			  .config(Bitmap.Config.RGB_565)
			  .placeholder(R.drawable.default_sm)
			  .error(R.drawable.default_sm)
			  .into(viewHolder.imageView);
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
		public LinearLayout linear_score;
		public ImageView distance_icon;
		public TextView textview_communtCount;
		public TextView textView_menu;
	}

	
	/* 是否不需要显示距离，注意：有些模块是不需要显示距离的
	 * if false: 显示距离
	 * if true：不显示距离
	 */
	boolean noDistance = false;
	/**
	 * Takes effect on later getView calls. Rows already drawn keep their distance state until they
	 * are rebound, for example after notifyDataSetChanged.
	 */
	public void setNoDistance(boolean b) {
		noDistance = b;
	}
}
