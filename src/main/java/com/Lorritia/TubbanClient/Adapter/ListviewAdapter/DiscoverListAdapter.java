/*
 * Shows a list of discover topics where each row holds a ViewFlow carousel of the topic's images.
 * Each carousel is fed by a per-row ImageAdapter that reports Integer.MAX_VALUE pages and maps
 * each page back with position % size, so the images wrap endlessly. The outer getView rebinds
 * that inner adapter to the row's item, texts and image list, then jumps the carousel to a page
 * near the middle of the range. Image pages carry an overlay with like, comment and share buttons.
 * A like is saved to DiscoverUpDb and shown at once, then posted through NetManager and rolled
 * back if the post fails.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Discover.Gson_DiscoverList.Item_Discover;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.ViewFlow;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.ActivityDiscoverCommentList;
import com.Lorritia.TubbanClient.TestActivity.DiscoverDetail;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.db.DiscoverUpDb;
import com.Lorritia.TubbanClient.db.DiscoverUpDb.UpDb;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverPostParams;
import com.Lorritia.TubbanClient.javabean.share.ShareLogic;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DiscoverListAdapter extends BaseAdapter
{

	Context context;
	List<Item_Discover> data;
	onDiscoverPostListener onDiscoverPostListener;
	private ViewPager viewPager;
	ListView mListView;
	/**
	 * Screen width from MyApplication's display metrics passed through px2dip; it is the target
	 * width of every Picasso resize below, paired with a fixed height of 240.
	 */
	private int widthPixels;
	
	public ViewPager getViewPager()
	{
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager)
	{
		this.viewPager = viewPager;
	}
	
	  public View getListView() {
		   return mListView;
		}

		public void setListView(ListView contantView) {
		   this.mListView = contantView;
		}

	public void setOnDiscoverPostListener(
			onDiscoverPostListener onDiscoverPostListener)
	{
		this.onDiscoverPostListener = onDiscoverPostListener;
	}

	public static interface onDiscoverPostListener
	{
		void onDiscover();
	}

	public DiscoverListAdapter(Context context, List<Item_Discover> data)
	{
		this.context = context;
		this.data = data;
		widthPixels = MyApplication.mDisplayMetrics.widthPixels;
		widthPixels = CommonUtil.px2dip(context, widthPixels);		
		Log.d("widthPixels", "" + widthPixels);
	}

	@Override
	public int getCount()
	{
		// A null or empty list gives 0 rows, so getItem and getView are never asked for a position
		// in it.
		return CommonUtil.isEmpty(data) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		View view2 = convertView;
		final Item_Discover item = data.get(position);
		// A fresh row gets its own ImageAdapter once. On reuse the holder and that adapter are
		// kept and only rebound below, so one ImageAdapter serves whatever topic the row currently
		// shows.
		if (convertView == null)
		{
			view2 = LayoutInflater.from(context).inflate(
					R.layout.item_listview_discover, parent, false);
			holder = new ViewHolder();
			holder.viewflow = (ViewFlow) view2.findViewById(R.id.viewflow);
			holder.params = new DiscoverPostParams();
			holder.images = new ArrayList<ImageView>();
			holder.adapter = new ImageAdapter(context);

			view2.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view2.getTag();
		}

		// Rebinding happens before setAdapter so the ViewFlow reads this topic's images and texts,
		// not those left by the previous topic shown in a recycled row.
		holder.adapter.item = item;
		holder.adapter.data = CommonUtil.getImage(item.images, item.cover);
        holder.adapter.setTexts(new String [] {item.name_cn,item.slogan});
		
		holder.viewflow.setAdapter(holder.adapter);
	
		// The ViewFlow receives the outer ViewPager and ListView as they are at this moment; if
		// setViewPager or setListView has not been called yet, it receives null.
		holder.viewflow.setViewPager(viewPager);
		holder.viewflow.setViewGroup(mListView);
		holder.viewflow.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				// Uses the row position captured by the outer getView, so a tap on any page of the
				// carousel opens the same topic.
				openDetial(position);
			}});

		// The start page is the largest multiple of item.images.size() not above Integer.MAX_VALUE
		// / 2, which leaves about a billion pages to swipe either way. Example with 3 images:
		// 1073741823 % 3 = 0, so itemPosition is 1073741823; with 4 images n is 3 and itemPosition
		// is 1073741820. With no images the carousel keeps its current selection.
		int size = item.images.size();
		int itemPosition = 0;
		if (size > 0)
		{
			int n = (Integer.MAX_VALUE / 2) % size;
			itemPosition = Integer.MAX_VALUE / 2 - n; // 第一次显示的是第0个
			holder.viewflow.setSelection(itemPosition); // 设置第Integer.MAX_VALUE / 2个

		}
		return view2;
	}

	/**
	 * Sends the topic's id and name_cn to DiscoverDetail under the keys id and title.
	 */
	public void openDetial(int position)
	{
		Bundle bundle=new Bundle();
		bundle.putString("id", data.get(position).id);
		bundle.putString("title", data.get(position).name_cn);
		SwitchPageHelper.startOtherActivity(context, DiscoverDetail.class, bundle);
	}

	/**
	 * Tag of each row view; getView fills viewflow, params, images and adapter, and only adapter
	 * is used again on reuse.
	 */
	public static class ViewHolder
	{
		public ViewFlow viewflow;
		public TextView name_cn;
		public DiscoverPostParams params;

		public Item_Discover item;
		public ImageAdapter adapter;
		public List<ImageView> images;
		public TextView type;
	}

	/**
	 * Pages of one topic's carousel: data is the image list, item the topic used for likes,
	 * comments and sharing, and texts the name and slogan drawn over every page.
	 */
	class ImageAdapter extends BaseAdapter implements View.OnClickListener
	{
		/**
		 * Overlay selector read in getView. A value of -2 or less hides the overlay on every page
		 * and -1 shows it everywhere. A value inside the image range shows and fills it only on
		 * that image. A larger value leaves each view's visibility as it was. The default 0 puts
		 * it on the first image.
		 */
		int pos = 0;
		Context context;
		List<Image> data;
		private Item_Discover item;
		private String [] texts;
		ShareLogic share;
		public ImageAdapter(Context context)
		{
			this.context = context;
		}

		/**
		 * Unlike the one-argument constructor, sets the image list and topic up front instead of
		 * leaving the outer adapter to assign them.
		 */
		public ImageAdapter(Context context, List<Image> data,
				Item_Discover item)
		{
			this.data = data;
			this.context = context;
			this.item=item;
		}

		public void setPos(int pos)
		{
			this.pos = pos;

		}

		@Override
		public int getCount()
		{
			// A null or empty list yields no pages; otherwise the count is Integer.MAX_VALUE, so
			// the carousel never reaches an end, and getItem and getView reduce each page index
			// with % data.size().
			return data == null || data.size() <= 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position)
		{
			// Example: with 3 images, page 1073741825 maps to 1073741825 % 3 = 2.
			position = position % data.size();
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent)
		{
		 position = position % data.size();
			View view2 = convertView;
			Holder holder;
			// A new page view wires its like, comment and share buttons to this adapter, each
			// tagged with the page's Holder so onClick can reach its state. params.id takes the
			// topic bound at creation, so item must be set before the first page is built.
			if (view2 == null)
			{
				view2 = LayoutInflater
						.from(context)
						.inflate(
								R.layout.discover_layer_framelayout_imageview,
								parent, false);
				holder = new Holder();
				holder.iv = (ImageView) view2
						.findViewById(R.id.imageView);
				holder.layer = (RelativeLayout) view2
						.findViewById(R.id.layer);
				
				holder.name = (TextView)view2.findViewById(R.id.discover_name_cn_txt);
				holder.slogan = (TextView)view2.findViewById(R.id.discover_descrip);
				holder.imageView_like = (ImageView)view2.findViewById(R.id.imageView_like);
				holder.textView_like = (TextView)view2.findViewById(R.id.textview_likenum);
				holder.linear_like = (LinearLayout)view2.findViewById(R.id.linear_like);
				holder.linear_comment = (LinearLayout)view2.findViewById(R.id.linear_comment);
				holder.textView_comment = (TextView)view2.findViewById(R.id.textview_commentnum);
				holder.linear_share = (LinearLayout)view2.findViewById(R.id.linear_share);
				
				holder.linear_like.setTag(holder);
				holder.linear_comment.setTag(holder);
				holder.linear_share.setTag(holder);
				holder.linear_share.setOnClickListener(this);
				holder.linear_like.setOnClickListener(this);
				holder.linear_comment.setOnClickListener(this);
				holder.params = new DiscoverPostParams();
				holder.state_want_eat = new UpDb();
				holder.params.id = item.id;
				
				view2.setTag(holder);
			}
			else
			{
				holder = (Holder) view2.getTag();
			}

			// An empty uuid loads the default drawable with the same size and crop, so a recycled
			// page does not keep the previous topic's picture.
			String url = data.get(position).getUuid();
			if (!CommonUtil.isEmpty(url))
			{
				Picasso.with(context)
				.load(CoverHelper.getCoverString_400(url))
				.placeholder(R.drawable.default_lg)
				.resize(widthPixels, 240)
				.centerCrop()
				.config(Bitmap.Config.RGB_565)
				.error(R.drawable.default_lg)
				.into(holder.iv);
			}
			else
			{
				Picasso.with(context).load(R.drawable.default_lg).resize(widthPixels, 240).centerCrop().config(Bitmap.Config.RGB_565).into(holder.iv);
			}

			if(!CommonUtil.isEmpty(texts)  || texts.length>=2){
			holder.name.setText(texts[0]);
			holder.slogan.setText(texts[1]);
			Log.d("discover_name_cn_txt", "111"+holder.name.getText().toString().trim()+"1111");
			}
			
			if (this.pos <= -2)
				holder.layer.setVisibility(View.GONE);
			else if (this.pos == -1)
				holder.layer.setVisibility(View.VISIBLE);

			else if (this.pos < data.size())
			{
				// Only the selected image gets initUp, which loads like state and counts and sets
				// holder.item from the adapter's current topic.
				if (this.pos == position)
				{
					initUp(0, holder);
					holder.layer.setVisibility(View.VISIBLE);
				}
				else
					holder.layer.setVisibility(View.GONE);
			}
			else if (this.pos >= data.size())
			{
			}
			return view2;
		}
		
		  public void setTexts(String[] strings) {
			  texts=strings;
			  
			}

		private class Holder
		{
			ImageView iv;
			RelativeLayout layer;
			public ImageView imageView_like;
			public TextView textView_like;
			public TextView name;
			public TextView slogan;
			
			public UpDb state_want_eat;
			public LinearLayout linear_like;
			public LinearLayout linear_comment;
			public LinearLayout linear_share;
			public int position;
			public UpDb state_has_eat;
			public TextView textView_comment;
		
			public DiscoverPostParams params;
		
		
			public Item_Discover item;
		}

		/**
		 * Each case reads the Holder from the clicked button's tag, as set in getView.
		 */
		@Override
		public void onClick(View v)
		{
		switch (v.getId())
		{
		
			case R.id.linear_share:
				
				doShare(v);
				break;
				
			case R.id.linear_like:

				doPost(v,"1");
				break;
			case R.id.linear_comment:
				goCommentPage(v);
							
				break;
		}
			
		}
		
		/**
		 * Opens the comment list with an empty response string and the topic id under topic_id;
		 * holder.item is set only after initUp has run for the page.
		 */
		private void goCommentPage(View v)
		{
			Holder holder=(Holder)v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("response", "");
			bundle.putString("topic_id", holder.item.id);
			SwitchPageHelper.startOtherActivity(context, ActivityDiscoverCommentList.class, bundle);
		}

		private void doShare(View v)
		{
			Holder holder=(Holder)v.getTag();
		
			// The context is cast to Activity, so the adapter must be built with one. A new
			// ShareLogic is made on each tap and filled with the topic's description, link, cover
			// and name before its UI shows.
			share = new ShareLogic((Activity) context, R.id.fragment_discover);
		
			share.setContent(holder.item.description);
			share.setShareURL(holder.item.share_url);
			share.setImage(CoverHelper.getCoverString(holder.item.cover));
			share.setTitle(holder.item.name_cn);
			share.showUI();

		}

		private void doPost(final View v,final String string)
		{
		boolean isPost = false;
		int setImgId = R.drawable.icon_like_check_red;
		v.setEnabled(false);
		int num = 0;
		final Holder holder = (Holder) v.getTag();
		
		// A missing holder only logs, and the like is not toggled.
		if ( CommonUtil.isEmpty(holder))
		{
			LogPrint.iPrint(null, "想吃吃过 v.getTag()", "null");
		}else {
				
					
					// Captured before the toggle so onFailure can put them back.
					final String oldState = holder.state_want_eat.state;
					final String oldNum = holder.state_want_eat.num;
					final Item_Discover postItem = holder.item;
					// State "0" is liked, shown with the red icon. Tapping a liked topic sends
					// type 4 with one less in the count; otherwise it sends type 1 with one more.
					// Example: state "1" with num "5" becomes state "0" with num "6" and type "1".
					// num must parse as an int, or parseInt throws.
					if ("0".equals(holder.state_want_eat.state))
					{
						holder.params.type = "4";
						
						holder.state_want_eat.state = "1";
						setImgId = R.drawable.icon_like_unchecked_white;
						num = Integer.parseInt(holder.state_want_eat.num);
						// the count never drops below zero
						if (num > 0)
							holder.state_want_eat.num = "" + (num - 1);
					}
					else
					{
						holder.params.type = "1";
						holder.state_want_eat.state = "0";
						setImgId = R.drawable.icon_like_check_red;
						num = Integer.parseInt(holder.state_want_eat.num);
						holder.state_want_eat.num = "" + (num + 1);
					}
					
					
		
				isPost = true;

				// a reused page view may have shown another item: post and keep the count for this one
				holder.params.id = holder.item.id;
				holder.item.want_eat_num = holder.state_want_eat.num;
				holder.state_want_eat.id = holder.item.id;
				holder.state_want_eat.type = "1";
				holder.imageView_like.setImageResource(setImgId);
				holder.textView_like.setText(holder.state_want_eat.num);
				// The new state is saved and shown before the request goes out. If the post fails,
				// the earlier state and count are restored.
				DiscoverUpDb.saveUpToDb(context, holder.state_want_eat);
				// The button is enabled again at once, without waiting for the request to finish.
				v.setEnabled(true);

				if (isPost)
				{
					 NetManager.postDiscover(holder.params, new AsyncHttpResponseHandler()
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody)
						{
				
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error)
						{
							// The old state and count go back into the topic and the database even
							// if the page now shows another topic. The views are reset only while
							// holder.item is still the topic that was posted.
							postItem.want_eat_num = oldNum;
							UpDb back = new UpDb();
							back.id = postItem.id;
							back.type = "1";
							back.state = oldState;
							back.num = oldNum;
							DiscoverUpDb.saveUpToDb(context, back);
							if (holder.item == postItem)
							{
								holder.state_want_eat.state = oldState;
								holder.state_want_eat.num = oldNum;
								holder.imageView_like.setImageResource("0".equals(oldState)
										? R.drawable.icon_like_check_red
										: R.drawable.icon_like_unchecked_white);
								holder.textView_like.setText(oldNum);
							}
							
						}
					});
				}
				
			}
			
		}



		private void initUp(int position, Holder holder)
		{
			// Reads the stored like record for the current topic with type "1". A record in state
			// "0" means liked; no record or any other state counts as not liked. The counts come
			// from the topic object, not from the record.
			UpDb mode = DiscoverUpDb.upFromDb(context, item.id, "1");
			
		if (!CommonUtil.isEmpty(mode) && "0".equals(mode.state))
		{
			holder.imageView_like.setImageResource(R.drawable.icon_like_check_red);
			holder.state_want_eat.state="0";
		}
		else
		{
			holder.state_want_eat.state="1";
			holder.imageView_like.setImageResource(R.drawable.icon_like_unchecked_white);
		}
			holder.state_want_eat.num=item.want_eat_num;
			holder.textView_like.setText(item.want_eat_num);
			holder.textView_comment.setText(item.comment_num);
			holder.item = item;
	}


	}



}
