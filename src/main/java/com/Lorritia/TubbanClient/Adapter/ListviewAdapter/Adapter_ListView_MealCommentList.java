/*
 * Lists meal comments with username, avatar, optional score, date and an optional image strip, one
 * CommentListItem per position. getView sets the score and image visibility on every bind so that
 * a recycled row does not keep the previous row's state. hideScore flips a flag shared by all
 * rows, and that flag is read the next time each row is bound. onClick toggles a comment between
 * three lines and full length, and it needs the clicked view's tag to be a ViewHolder.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.commentList.Gson_MealCommentList;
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

public class Adapter_ListView_MealCommentList extends BaseAdapter implements View.OnClickListener {
    Context context;
    List<Gson_MealCommentList.Data.CommentListItem> list;
    /**
     * One flag for the whole adapter, true by default; when false every row hides its score.
     */
    boolean hasScore = true;

    public Adapter_ListView_MealCommentList(Context context, List<Gson_MealCommentList.Data.CommentListItem> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Whatever CommonUtil.isEmpty treats as empty reports zero rows, so getView and getItem
        // are never reached for such a list.
        return CommonUtil.isEmpty(list) ? 0 : list.size();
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
        View view = convertView;
        ViewHolder holder;
        // The item is read before the recycling check because both branches bind from it.
        Gson_MealCommentList.Data.CommentListItem item = list.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_commentlist, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) view.findViewById(R.id.textview_res_description);
            holder.time = (TextView) view.findViewById(R.id.textView_time);
            holder.username = (TextView) view.findViewById(R.id.textView_username);
            holder.scoreView = (ScoreView) view.findViewById(R.id.scoreView);

            holder.open_rl = (RelativeLayout) view.findViewById(R.id.open_rl);
            holder.open_iv = (ImageView) view.findViewById(R.id.open_iv);
            holder.more_rl = (RelativeLayout) view.findViewById(R.id.more_rl);
            holder.frameLayout = (FrameLayout) view.findViewById(R.id.img_content);
            holder.pics_linear = (Hgallery) view.findViewById(R.id.pics_linear);
            holder.roundImageView = (RoundImageView) view.findViewById(R.id.commentList_userimg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.username.setText(item.getUsername());

        holder.content.setText(item.getContent());

        // Without a uid the bundled icon_user is loaded; otherwise the URL is built by
        // UserIconHelper from the uid. Both paths go through Picasso, so any pending request on
        // the recycled view is replaced.
        if (CommonUtil.isEmpty(list.get(position).getUid())) {
            Picasso.with(context).load(R.drawable.icon_user).config(Bitmap.Config.RGB_565).placeholder(R.drawable.icon_user).error(R.drawable.icon_user).into(holder.roundImageView);

        } else {
            Picasso.with(context).load(UserIconHelper.getCoverString_180(list.get(position).getUid())).config(Bitmap.Config.RGB_565).placeholder(R.drawable.icon_user).error(R.drawable.icon_user).into(holder.roundImageView);

        }
        if (hasScore) {
            holder.scoreView.setVisibility(View.VISIBLE);
            // The score is parsed as a double and truncated, so "4.7" shows as 4; a non-numeric
            // score throws.
            int score = (int) Double.parseDouble(item.getScore());
            holder.scoreView.setScore(score);
        } else {
            holder.scoreView.setVisibility(View.GONE);
        }
        // add_time is in seconds and is multiplied by 1000 for Date, which takes milliseconds; the
        // date is formatted in the device's default time zone.
        Long long_time = Long.parseLong(item.getAdd_time());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(long_time * 1000L));
        holder.time.setText(date);
        // images is a comma-separated string; splitting "a,b" gives two entries for pics_linear.
        if (!CommonUtil.isEmpty(item.getImages())) {
            holder.frameLayout.setVisibility(View.VISIBLE);
            //设置游览
            holder.pics_linear.setData(item.getImages().split(","));
        } else {
            holder.frameLayout.setVisibility(View.GONE);
        }
        return view;
    }

    static public class ViewHolder {

        TextView content;

        TextView username;
        TextView time;
        ScoreView scoreView;
        RelativeLayout open_rl;
        ImageView open_iv;
        RelativeLayout more_rl;
        FrameLayout frameLayout;
        Hgallery pics_linear;
        private RoundImageView roundImageView;

    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // getLineCount counts the laid-out lines: three or fewer lines expands to unlimited and
        // swaps the icon, and more than three collapses back to three.
        if (holder.content.getLineCount() <= 3) {
            holder.content.setMaxLines(Integer.MAX_VALUE);
            holder.open_iv.setImageResource(R.drawable.droup1_orange);
        } else {
            holder.content.setMaxLines(3);
            holder.open_iv.setImageResource(R.drawable.droup_orange);
        }
    }

    /**
     * This does not call notifyDataSetChanged, so rows already on screen keep their score until
     * they are bound again.
     */
    public void hideScore(){
        hasScore = false;
    }
}
