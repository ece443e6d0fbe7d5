/*
 * Feeds a GridView with square image cells, one per URL string in the data array. getView makes a
 * plain ImageView for each new cell and sizes it to a fifth of the available width. It keeps the
 * view in a ViewHolder tag and has Picasso load the URL that CoverHelper.getUgcCoverString_120
 * builds from the entry. With the context-only constructor the grid is empty until setData
 * supplies an array and calls notifyDataSetChanged.
 */
package com.Lorritia.TubbanClient.Adapter.GridViewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.squareup.picasso.Picasso;

/**
 * 传入url的string[] 显示一个图片的九宫格
 */
public class Adapter_GridView_imageView extends BaseAdapter
{
	Context context;
	String[] data;

	public Adapter_GridView_imageView(Context context,String[] data)
	{
		this.context=context;
		this.data=data;
	}

	public Adapter_GridView_imageView(Context context)
	{
		this.context=context;
	}

	@Override
	public int getCount() {
		// Returns zero cells whenever CommonUtil.isEmpty treats data as empty, so getView and
		// getItem are only asked for positions once an array has been set.
		return CommonUtil.isEmpty(data)? 0:data.length;
	}

	@Override
	public Object getItem(int position)
	{
		return data[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder ;

		if (convertView == null)
		{
			convertView = new ImageView(context);

			// Fallback width for five columns: screen width minus two 12dp margins and four 10dp
			// gaps. If dip2px(12) gives 36 and dip2px(10) gives 30, a 1080px screen gives (1080 -
			// 72 - 120) / 5 = 177.
			int width = (MyApplication.mDisplayMetrics.widthPixels - CommonUtil.dip2px(12) * 2 - CommonUtil.dip2px(10) * 4) / 5;

			if (parent != null && parent instanceof GridView)
			{
				GridView mGridView = (GridView) parent;
				// getRequestedHorizontalSpacing only exists from API 16. Older devices instead get
				// a fixed 12dp spacing, so the gap used in the width sum matches the grid's real
				// gap.
				if (Build.VERSION.SDK_INT >= 16)
					width = (parent.getMeasuredWidth() - mGridView.getRequestedHorizontalSpacing() * 4) / 5;
				else
				{
					int spacing = CommonUtil.dip2px(12);
					mGridView.setHorizontalSpacing(spacing);
					width = (parent.getMeasuredWidth() - spacing * 4) / 5;
				}
			}
			else
			{
				LogPrint.iPrint(null,"adapter_gridview_imageView_gridview","parent no you want");
			}


			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView;
			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			// A freshly built ImageView has no layout params yet, so AbsListView params are
			// created. Width and height are both set to width, which keeps every cell square.
			if(CommonUtil.isEmpty(lp))
				lp = new AbsListView.LayoutParams(width, width);
			else
			{
				lp.width = width;
				lp.height = width;
			}
			holder.imageView.setLayoutParams(lp);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// A cell whose URL comes back empty is not sent to Picasso.
		String url = CoverHelper.getUgcCoverString_120(data[position]);

		if(holder.imageView != null && !CommonUtil.isEmpty(url))
		{
			// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory. default_sm is
			// shown while loading and again if the load fails.
			Picasso.with(context)
					.load(url)
					.placeholder(R.drawable.default_sm)
					.error(R.drawable.default_sm)
					.config(Bitmap.Config.RGB_565)
					.into(holder.imageView);
		}
		else if(holder.imageView == null)
		{
			LogPrint.iPrint(null,"adapter_gridview_imageView","imageView == null");
		}
		LogPrint.iPrint(null,"adapter_gridview_imageView",url);

		return convertView;
	}

	public static class ViewHolder
	{
		ImageView imageView;
	}

	/**
	 * Replaces the whole array and asks the grid to rebind every visible cell.
	 */
	public void setData(String[] data)
	{
		this.data=data;
		this.notifyDataSetChanged();
	}

}
