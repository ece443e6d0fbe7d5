/*
 * Binds deal items to rows from item_listview_groupon: cover image, name, discounted price,
 * struck-through original price, participant count, digest and distance. Each row's views are
 * found once and kept in a ViewHolder tag, then refilled from the item at that position. The
 * noDistance flag, set through setNoDistance, decides on each bind whether the distance text and
 * pin icon are visible. The package-visible reloadListener is called by
 * Adapter_ListView_Groupon_ReloadListener.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.Groupon.MealList;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapter_ListView_Groupon extends BaseAdapter
{	
	/**
	 * Starts false, so distance and its icon are shown unless setNoDistance(true) is called.
	 */
	boolean noDistance=false;
	public interface onReloadListener
	{
		public void onReload();
	}

	public class NoNetWork
	{
		private TextView textView_reload;
	}
	public class NoData
	{
		private TextView textView;
		private ImageView imageView;
	}

    public static class ViewHolder
    {
		public ImageView imageView;
		public TextView textView_name,textView_price,textView_oldprice,textView_ordernum,textView_direct,textView_distance;
		public ImageView distance_icon;
	}
	private List<MealList> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read by Adapter_ListView_Groupon_ReloadListener when its view is clicked.
	 */
	onReloadListener reloadListener;

	
	public Adapter_ListView_Groupon(List<MealList> list,Context context)
	{
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}

	public int getCount() 
	{
		// list must be non-null; its size is returned as is.
		return list.size();
	}

	public Object getItem(int position) 
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		if (convertView==null)
		{
			// Passing parent with false applies the list's layout params without attaching the
			// row, which the adapter returns for the list to add.
			convertView=inflater.inflate(R.layout.item_listview_groupon, parent,false);
			viewHolder=new ViewHolder();
			viewHolder.imageView=(ImageView)convertView.findViewById(R.id.imageview_groupon_cover);
			viewHolder.textView_name=(TextView)convertView.findViewById(R.id.textview_groupon_name);
			viewHolder.textView_price=(TextView)convertView.findViewById(R.id.textview_groupon_price);
			viewHolder.textView_oldprice=(TextView)convertView.findViewById(R.id.textview_groupon_oldprice);
			viewHolder.textView_ordernum=(TextView)convertView.findViewById(R.id.textview_groupon_order);
			viewHolder.textView_direct=(TextView)convertView.findViewById(R.id.textview_direct);
			viewHolder.distance_icon = (ImageView) convertView.findViewById(R.id.locate_iv);

			viewHolder.textView_distance=(TextView)convertView.findViewById(R.id.textview_distance);

			//展示距离图片
			convertView.findViewById(R.id.locate_iv).setVisibility(View.VISIBLE);

			convertView.setTag(viewHolder);
		}else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		// A position past the end is logged, and the row is returned without being rebound.
		if(position >=list.size())
		{
			LogPrint.iPrint(null,"adapter_listview_groupon","数组越界");
		}
		else
		{
			String img_url = list.get(position).getCover();

			// A null or empty cover loads the default_sm drawable. Otherwise
			// CoverHelper.getCoverString_400 builds the URL, with default_sm as placeholder and
			// error image.
			if(img_url != null && !img_url.equals(""))
			{
				Picasso.with(context)
						.load(CoverHelper.getCoverString_400(img_url))
						.config(Bitmap.Config.RGB_565)
						.placeholder(R.drawable.default_sm)
						.error(R.drawable.default_sm)
						.into(viewHolder.imageView);
			}
			else
			{
				Picasso.with(context)
						.load(R.drawable.default_sm)
						.config(Bitmap.Config.RGB_565)
						.placeholder(R.drawable.default_sm)
						.error(R.drawable.default_sm)
						.into(viewHolder.imageView);
			}

			// getCurrency must not return null. Its name is appended right after each price, so a
			// price of "88" is shown as "88" followed by the currency name.
			String currency = list.get(position).getCurrency().getName();
			viewHolder.textView_name.setText(list.get(position).getName_cn());
			viewHolder.textView_price.setText(list.get(position).getD_price()+currency);
			viewHolder.textView_oldprice.setText(list.get(position).getO_price()+currency);
			// Strike-through is added to the paint flags already set.
			viewHolder.textView_oldprice.getPaint().setFlags(viewHolder.textView_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The order count is followed by a fixed Chinese suffix.
			viewHolder.textView_ordernum.setText(list.get(position).getOrder_num()+"人参与");
			viewHolder.textView_direct.setText(list.get(position).getDigest_cn());
			String distance = list.get(position).getDistance();

			if(!noDistance){
				viewHolder.textView_distance.setVisibility(View.VISIBLE);
				viewHolder.distance_icon.setVisibility(View.VISIBLE);
				// distance must be a numeric string. Values above 99 are capped: "150" shows
				// ">99km", while "12.5" shows "12.5km" and "99" shows "99km".
				if(Double.parseDouble(distance)>99){
					viewHolder.textView_distance.setText(">99km");
				}
				else{
					viewHolder.textView_distance.setText(distance + "km");
				}
			}else{
				// INVISIBLE rather than GONE keeps the space these views take, so the rest of the
				// row does not shift.
				viewHolder.textView_distance.setVisibility(View.INVISIBLE);
				viewHolder.distance_icon.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Only rows bound after this call change; visible rows need a refresh to follow.
	 */
	public void setNoDistance(boolean noDistance) {
		this.noDistance = noDistance;
	}

}
