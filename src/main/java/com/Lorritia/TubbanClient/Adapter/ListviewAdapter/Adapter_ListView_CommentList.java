/*
 * Binds comment items to rows inflated from item_commentlist, showing username, text, author
 * avatar, an optional score, the post date and an optional strip of images. Each row's views are
 * looked up once and kept in a ViewHolder tag. getView then refills them from the item at that
 * position every time the row is shown or recycled. hideScore clears a flag that each getView call
 * reads, so it only affects rows bound after it is called.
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

import com.Lorritia.TubbanClient.Gson.commentList.Gson_CommentList;
import com.Lorritia.TubbanClient.Helper.UserIconHelper;
import com.Lorritia.TubbanClient.MyView.Hgallery;
import com.Lorritia.TubbanClient.MyView.RoundImageView;
import com.Lorritia.TubbanClient.MyView.ScoreView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_ListView_CommentList extends BaseAdapter {


    Context context;
    List<Gson_CommentList.CommentItem> list;
    /**
     * Starts true, so scores are shown until hideScore is called.
     */
    boolean hasScore = true;
    Map<Integer,Boolean> state = new HashMap<>();
    public Adapter_ListView_CommentList(Context context, List<Gson_CommentList.CommentItem> list) {
        this.list = list;

        this.context = context;
    }

    @Override
    public int getCount() {
        if(CommonUtil.isEmpty(list))
        {
            return 0;
        }
        else
        {
            state.clear();
            return list.size();
        }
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
        // Every bind reads from list, so list must hold an item at each position below getCount.
        final Gson_CommentList.CommentItem item = list.get(position);
        if (temp_convert_view == null) {
            temp_convert_view = LayoutInflater.from(context).inflate(R.layout.item_commentlist,parent,false);
            mHolder = new ViewHolder();
            mHolder.content = (TextView) temp_convert_view.findViewById(R.id.textview_res_description);
            mHolder.time = (TextView) temp_convert_view.findViewById(R.id.textView_time);
            mHolder.username = (TextView) temp_convert_view.findViewById(R.id.textView_username);
            mHolder.scoreView = (ScoreView) temp_convert_view.findViewById(R.id.scoreView);
            mHolder.frameLayout=(FrameLayout)temp_convert_view.findViewById(R.id.img_content);
            mHolder.pics_linear=(Hgallery)temp_convert_view.findViewById(R.id.pics_linear);
			mHolder.roundImageView = (RoundImageView) temp_convert_view.findViewById(R.id.commentList_userimg);
            temp_convert_view.setTag(mHolder);
        } else {
            // Recycled rows already carry their holder in the tag, so no findViewById calls are
            // repeated.
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.username.setText(item.username);
        mHolder.content.setText(item.content);

		// A comment without a uid gets the built-in icon_user drawable. Otherwise the avatar URL
		// comes from UserIconHelper, with icon_user as the placeholder and as the fallback on
		// error.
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

        if(hasScore)
        {
            mHolder.scoreView.setVisibility(android.view.View.VISIBLE);
            // The score string is parsed as a double and truncated toward zero, so "4.5" becomes
            // 4. A score that is not numeric throws NumberFormatException.
            int score=(int)Double.parseDouble(item.score);
            mHolder.scoreView.setScore(score);
        }else {
            mHolder.scoreView.setVisibility(View.GONE);
        }

        // add_time holds seconds and Date wants milliseconds, hence the factor of 1000:
        // "1400000000" becomes 1400000000000 ms.
        Long addTime = Long.parseLong(item.add_time);
        // The pattern keeps only year, month and day, formatted in the device's default time zone
        // and locale.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        String mTime=sdr.format(new Date(addTime.longValue() * 1000));
        mHolder.time.setText(mTime);

        // images is a comma-separated list: "a.jpg,b.jpg" gives a two-entry array for the
        // Hgallery. With no images the whole frame is hidden, so a recycled row does not keep the
        // previous comment's pictures.
        if (!CommonUtil.isEmpty(item.images))
        {
            mHolder.frameLayout.setVisibility(android.view.View.VISIBLE);
            final String[] imgs = item.images.split(",");
            mHolder.pics_linear.setData(imgs);
        }else{
            mHolder.frameLayout.setVisibility(android.view.View.GONE);
        }
        return temp_convert_view;
    }


    /**
     * Holds the row's child views so getView can rebind without looking them up again.
     */
    public static class ViewHolder {
        TextView content;
        TextView username;
        TextView time;
        ScoreView scoreView;
        FrameLayout frameLayout;
        Hgallery pics_linear;
        int pos;
		private RoundImageView roundImageView;
        boolean isShow = false;
    }

    /**
     * Hides the score view on every row bound after this call.
     */
    public void hideScore() {
        hasScore = false;
    }
}
