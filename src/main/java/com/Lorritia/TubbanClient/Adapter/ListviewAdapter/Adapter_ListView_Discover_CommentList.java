/*
 * Binds discovery-module comment items to rows inflated from item_commentlist, showing username,
 * text, post date, author avatar and an optional strip of images. It reuses the plain comment
 * list's row layout but never shows a score. The score view is hidden once, when a row is first
 * created. Each row's views are kept in a ViewHolder tag, and getView refills them from the item
 * at that position on every bind.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.Discover.Gson_DiscoverCommentList;
import com.Lorritia.TubbanClient.Helper.UserIconHelper;
import com.Lorritia.TubbanClient.MyView.Hgallery;
import com.Lorritia.TubbanClient.MyView.RoundImageView;
import com.Lorritia.TubbanClient.MyView.ScoreView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 发现模块，评论列表
 */
public class Adapter_ListView_Discover_CommentList extends BaseAdapter {

    Context context;
    List<Gson_DiscoverCommentList.GsonListItem> list;

    public Adapter_ListView_Discover_CommentList(Context context, List<Gson_DiscoverCommentList.GsonListItem> list) {
        this.list = list;

        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns zero while CommonUtil.isEmpty treats the list as empty, so rows are only
        // requested once there are items.
        return CommonUtil.isEmpty(list)? 0:list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View temp_convert_view = convertView;
        ViewHolder mHolder = null;
        // Every field below comes from this item, so list must hold an entry at each position
        // below getCount.
        final Gson_DiscoverCommentList.GsonListItem item = list.get(position);
        if (temp_convert_view == null) {
            temp_convert_view = LayoutInflater.from(context).inflate(R.layout.item_commentlist,parent,false);
            mHolder = new ViewHolder();
            mHolder.content = (TextView) temp_convert_view.findViewById(R.id.textview_res_description);
            mHolder.time = (TextView) temp_convert_view.findViewById(R.id.textView_time);
            mHolder.username = (TextView) temp_convert_view.findViewById(R.id.textView_username);
            mHolder.scoreView = (ScoreView) temp_convert_view.findViewById(R.id.scoreView);

            // Hidden at creation time only: no bind ever shows the score view, so recycled rows
            // stay hidden too.
            mHolder.scoreView.setVisibility(View.GONE);

            mHolder.frameLayout=(FrameLayout)temp_convert_view.findViewById(R.id.img_content);
            mHolder.pics_linear=(Hgallery)temp_convert_view.findViewById(R.id.pics_linear);
			mHolder.roundImageView = (RoundImageView) temp_convert_view.findViewById(R.id.commentList_userimg);
            temp_convert_view.setTag(mHolder);
        } else {
            // A recycled row already carries its holder, so its child views are reused as they
            // are.
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.username.setText(item.username);
        mHolder.content.setText(item.content);

        // add_time is in seconds, so it is multiplied by 1000 for Date: "1400000000" becomes
        // 1400000000000 ms. The result is shown as year-month-day in the default time zone.
        Long addTime = Long.parseLong(item.add_time);
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        String mTime=sdr.format(new Date(addTime.longValue() * 1000));
        mHolder.time.setText(mTime);


		// With no uid the built-in icon_user drawable is shown. Otherwise UserIconHelper builds
		// the avatar URL, and icon_user covers both loading and failure.
		if(CommonUtil.isEmpty(list.get(position).uid))
		{
			Picasso.with(context)
					.load(R.drawable.icon_user)
					.config(Bitmap.Config.RGB_565)
					.placeholder(R.drawable.icon_user)
					.error(R.drawable.icon_user)
					.into(mHolder.roundImageView);
		}else {
			String iconURL = UserIconHelper.getCoverString_180(list.get(position).uid);
			Picasso.with(context)
					.load(iconURL)
					.config(Bitmap.Config.RGB_565)
					.placeholder(R.drawable.icon_user)
					.error(R.drawable.icon_user)
					.into(mHolder.roundImageView);
		}

        // images is comma-separated, so "a.jpg,b.jpg" feeds two entries to the Hgallery. An empty
        // value hides the frame, which also clears pictures left over from a recycled row.
        if (!CommonUtil.isEmpty(item.images)) {
            mHolder.frameLayout.setVisibility(android.view.View.VISIBLE);
            final String[] imgs = item.images.split(",");
            mHolder.pics_linear.setData(imgs);
        }else{
            mHolder.frameLayout.setVisibility(android.view.View.GONE);
        }
        return temp_convert_view;
    }


    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    public static class ViewHolder {
        TextView content;
        TextView username;
        TextView time;
        ScoreView scoreView;
        FrameLayout frameLayout;
        Hgallery pics_linear;
		private RoundImageView roundImageView;
    }

}
