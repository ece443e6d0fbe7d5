/*
 * Binds cGList entries to rows of item_listview_cgroupon showing a cover, name, discounted price,
 * struck-through original price, digest and a buy button. Clicking buy logs an analytics event and
 * packs the entry's currency, id, name and discounted price into a Bundle. It then opens
 * CommitMorder through SwitchPageHelper and resets AppManager's back stack to the hosting
 * Activity. Rows are recycled through a ViewHolder tag. The package-private listener field is read
 * by CGrouponReloadListener, which calls onReload on click.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.Collection.cGList;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.CommitMorder;
import com.Lorritia.TubbanClient.Utils.AppManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Adapter_ListView_cGroupon extends BaseAdapter {

	private List<cGList> list;
	private Context context;
	private LayoutInflater inflater;

	public Adapter_ListView_cGroupon(List<cGList> goodsList, Context context) {
		list = goodsList;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		ViewHolder viewHolder = null;
		// findViewById runs only when a new row is inflated, and recycled rows get their views
		// back from the ViewHolder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_cgroupon, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_cgroupon_cover);
			viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textview_cgroupon_name);
			viewHolder.textView_price = (TextView) convertView.findViewById(R.id.textview_cgroupon_price);
			viewHolder.textView_oldprice = (TextView) convertView.findViewById(R.id.textview_cgroupon_oldprice);
			viewHolder.textView_direct = (TextView) convertView.findViewById(R.id.textview_cgroupon_direct);
			viewHolder.textView_rightbuy = (TextView) convertView.findViewById(R.id.textview_cgroupon_order);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// If position is past the end of the list, the row is returned without rebinding and keeps
		// whatever it last showed.
		if (position < list.size()) {
			//获取图片url，进行网络加载图片
			String img_url = list.get(position).getCover();
			if (img_url != null && !img_url.equals("")) {
			Picasso.with(context)
			  .load(CoverHelper.getCoverString_400(img_url))
			  .config(Bitmap.Config.RGB_565)
			  .placeholder(R.drawable.default_sm)
			  .error(R.drawable.default_sm)
			  .into(viewHolder.imageView);
			} else {
				// Cancelling first stops an earlier load started for this recycled view from
				// finishing later and replacing the default with the previous item's cover.
				Picasso.with(context).cancelRequest(viewHolder.imageView);
				viewHolder.imageView.setImageResource(R.drawable.default_sm);
			}
			String currency = list.get(position).getCurrency().getName();
			viewHolder.textView_name.setText(list.get(position).getName_cn());
			viewHolder.textView_price.setText(list.get(position).getD_price() + currency);
			viewHolder.textView_oldprice.setText(list.get(position).getO_price() + currency);
			// 添加删除线
			viewHolder.textView_oldprice.getPaint().setFlags(viewHolder.textView_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.textView_direct.setText(list.get(position).getDigest_cn());

			// 统计按钮"购买"的点击次数
			viewHolder.textView_rightbuy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, context.getString(R.string.Click_ButtonBuy));
					Bundle bundle = new Bundle();
					// These values are read from the list at click time, so they reflect whatever
					// element sits at this position when the button is pressed.
					bundle.putSerializable("currency", list.get(position).getCurrency());
					bundle.putString("id", list.get(position).getId());
					bundle.putString("name_cn", list.get(position).getName_cn());
					bundle.putString("d_price", list.get(position).getD_price());
					SwitchPageHelper.startOtherActivity(context, CommitMorder.class, bundle);
					// The back stack is cleared before the current screen is added. The cast
					// requires the adapter's Context to be an Activity, otherwise the click throws
					// ClassCastException.
					AppManager.getAppManager().clearBackStack();
					AppManager.getAppManager().addBackActivity((Activity) context);
				}
			});

		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public TextView textView_name;
		public TextView textView_price;
		public TextView textView_oldprice;
		public TextView textView_direct;
		public TextView textView_rightbuy;
	}


	

	public interface onReloadListener {
		public void onReload();
	}

	// listener used by CGrouponReloadListener
	onReloadListener listener;

	public class NoNetWork {
		private TextView textView_reload;
	}


	public class NoData {
		private ImageView imageView;
		private TextView textView;
	}



}
