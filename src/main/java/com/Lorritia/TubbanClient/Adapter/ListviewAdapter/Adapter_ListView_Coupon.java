/*
 * Shows a user's coupons with one of three row layouts, picked by the status string given at
 * construction. Each new row is inflated once and its three TextViews are kept in a ViewHolder
 * tag. The row is then filled with the quantity, a digest chosen by quantity, and the deadline
 * after a string-resource prefix. Because status is fixed for the adapter's life, every recycled
 * row already has the right layout. The package-visible reloadListener is what
 * Adapter_ListView_Coupon_ReloadListener calls on click.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyCouponList;
import com.Lorritia.TubbanClient.R;

import java.util.List;

public class Adapter_ListView_Coupon extends BaseAdapter
{

	/**
	 * Callback that the owner implements to fetch the coupon list again.
	 */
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

    public class ViewHolder
    {
		private TextView textView_num;
		private TextView textView_digest;
		private TextView textView_date;
	}
	private List<Gson_MyCouponList.Data.CouponList> list;
	private Context context;
	
	/**
	 * Chooses the row layout: "1" selects item_coupon_touser, "2" item_coupon_used and "3"
	 * item_coupon_expire. It must be non-null, since getView calls status.equals.
	 */
	private String status;
	private LayoutInflater inflater;
	/**
	 * Read by Adapter_ListView_Coupon_ReloadListener when its view is clicked.
	 */
	onReloadListener reloadListener;

	public Adapter_ListView_Coupon(List<Gson_MyCouponList.Data.CouponList> list,Context context,String status)
	{
		this.list=list;
		this.context=context;
		this.status=status;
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
		
		ViewHolder viewHolder=null;
		if (convertView == null)
		{
			// Inflating with a null root means the layout's own layout_* attributes on its root
			// are not applied.
			if (status.equals("1")) 
			{
				convertView=inflater.inflate(R.layout.item_coupon_touser, null);
				viewHolder=new ViewHolder();
				viewHolder.textView_num=(TextView)convertView.findViewById(R.id.textview_coupon_touse_num);
				viewHolder.textView_digest=(TextView)convertView.findViewById(R.id.textview_coupon_touse_digest);
				viewHolder.textView_date=(TextView)convertView.findViewById(R.id.textview_coupon_touse_date);
				convertView.setTag(viewHolder);
			}else if (status.equals("2")) 
			{
				convertView=inflater.inflate(R.layout.item_coupon_used, null);
				viewHolder=new ViewHolder();
				viewHolder.textView_num=(TextView)convertView.findViewById(R.id.textview_coupon_used_num);
				viewHolder.textView_digest=(TextView)convertView.findViewById(R.id.textview_coupon_used_digest);
				viewHolder.textView_date=(TextView)convertView.findViewById(R.id.textview_coupon_used_date);
				convertView.setTag(viewHolder);
			}else if (status.equals("3")) 
			{
				convertView=inflater.inflate(R.layout.item_coupon_expire, null);
				viewHolder=new ViewHolder();
				viewHolder.textView_num=(TextView)convertView.findViewById(R.id.textview_coupon_expire_num);
				viewHolder.textView_digest=(TextView)convertView.findViewById(R.id.textview_coupon_expire_digest);
				viewHolder.textView_date=(TextView)convertView.findViewById(R.id.textview_coupon_expire_date);
				convertView.setTag(viewHolder);
			}
			
		}else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		viewHolder.textView_num.setText(list.get(position).getQuantity());
		// Only the quantities "5", "10" and "30" get a digest, each with its own suffix string.
		// Any other quantity clears the digest text.
		if (list.get(position).getQuantity().equals("5")) 
		{
			// The digest is the value string, then the quantity, then a suffix: quantity "10"
			// gives getString(value) + "10" + getString(coupon_digest_100).
			viewHolder.textView_digest.setText(
					context.getString(R.string.value)+
					list.get(position).getQuantity()+
					context.getString(R.string.coupon_digest_50));
		}else if (list.get(position).getQuantity().equals("10")) 
		{
			viewHolder.textView_digest.setText(
					context.getString(R.string.value)+
					list.get(position).getQuantity()+
					context.getString(R.string.coupon_digest_100));
		}else if (list.get(position).getQuantity().equals("30")) 
		{
			viewHolder.textView_digest.setText(
					context.getString(R.string.value)+
					list.get(position).getQuantity()+
					context.getString(R.string.coupon_digest_200));
		}else
		{
			viewHolder.textView_digest.setText("");
		}
		
		// The deadline text is shown as given, after the deadline string resource.
		viewHolder.textView_date.setText(
				context.getString(R.string.deadline)+
				list.get(position).getDeadline());
		
		return convertView;
	}

}
