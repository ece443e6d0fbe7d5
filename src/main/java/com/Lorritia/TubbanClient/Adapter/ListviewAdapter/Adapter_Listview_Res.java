/*
 * Binds restaurant summaries to list rows: name, optional distance, group-buy and menu badges, a
 * five-star score, up to three style tags, average price, comment count and a cover image loaded
 * through Picasso. Each getView reads one ResList and sets every varying view explicitly, because
 * rows are recycled. The noDistance flag, set through setNoDistanceMode, switches the distance
 * views off for all rows.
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

import com.Lorritia.TubbanClient.Gson.ResFilter.ResList;
import com.Lorritia.TubbanClient.Gson.ResFilter.Style_tags;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapter_Listview_Res extends BaseAdapter {
    private Context context;
    private List<ResList> list;
    private LayoutInflater inflater;
    /**
     * When true, every row hides the distance icon and text; read on each getView call.
     */
    boolean noDistance = false;
    public static class ViewHolder {
        public ImageView imageView;
        public TextView textView_groupon;
        public TextView textView_name;
        public TextView textView_style_tags;
        public TextView textView_distance;
        public TextView textView_price_avg;
        public TextView textView_comments;
        public LinearLayout linear_score;
        public TextView textView_menu;
        public ImageView distance_icon;

    }

    public Adapter_Listview_Res(List<ResList> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ResList res = list.get(pos);
        ViewHolder holder;
        if (view == null) {

            view = inflater.inflate(R.layout.item_listview_res, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageview_res_cover);
            holder.textView_groupon = (TextView) view.findViewById(R.id.textview_res_groupbuy);
            holder.textView_distance = (TextView) view.findViewById(R.id.textview_res_distance);
            holder.textView_name = (TextView) view.findViewById(R.id.textview_res_name);
            holder.textView_style_tags = (TextView) view.findViewById(R.id.textview_res_styletags);
            holder.textView_price_avg = (TextView) view.findViewById(R.id.textview_res_priceavg);
            holder.textView_comments = (TextView) view.findViewById(R.id.textview_res_comments);
            holder.linear_score = (LinearLayout) view.findViewById(R.id.linear_score);
            holder.distance_icon = (ImageView) view.findViewById(R.id.distance_icon);
            holder.textView_menu = (TextView) view.findViewById(R.id.textview_res_menu);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView_name.setText(res.getName());

        if(!noDistance){
            String distance = res.getDistance();
            holder.distance_icon.setVisibility(View.VISIBLE);
            holder.textView_distance.setVisibility(View.VISIBLE);
            // The distance string must parse as a number or this throws; for example "120.5" shows
            // ">99km" while "3.2" shows ">3.2km".
            if (Double.parseDouble(distance) > 99) {
                holder.textView_distance.setText(">99km");
            } else {
                holder.textView_distance.setText(">" + distance + "km");

            }
        }else {
            holder.distance_icon.setVisibility(View.GONE);
            holder.textView_distance.setVisibility(View.GONE);
        }
        // Badges are driven by string comparison, so only the exact text "0" hides them.
        if (!res.getMeal_num().equals("0")) {
            holder.textView_groupon.setVisibility(View.VISIBLE);
        } else {
            holder.textView_groupon.setVisibility(View.GONE);
        }
        if(!res.getMenu_num().equals("0")){
            holder.textView_menu.setVisibility(View.VISIBLE);
        }else{
            holder.textView_menu.setVisibility(View.GONE);
        }
        // The score is truncated, not rounded: "3.7" gives 3, so stars 1 to 3 are orange and 4 and
        // 5 grey.
        int iscore = (int) Double.parseDouble(res.getScore());

        // Assumes linear_score holds at least five ImageView children, with child i - 1 being star
        // i.
        for (int i = 5; i > 0; i--) {
            ImageView chile = (ImageView) holder.linear_score.getChildAt(i - 1);
            chile.setImageResource(i > iscore ? R.drawable.rating_no : R.drawable.rating_orange);

        }
        String tyleTags = "";
        // Only the first three tags are used, each followed by a space, so a trailing space
        // remains.
        for (int i = 0; i < res.getStyle_tags().size(); i++) {
            if (i < 3) {
                tyleTags += ((Style_tags) res.getStyle_tags().get(i)).getName() + " ";
            }
        }
        holder.textView_style_tags.setText(tyleTags);

        String price = list.get(pos).getPrice_avg();
        // A price that parses to zero, such as "0" or "0.00", hides the price view entirely.
        if (Double.parseDouble(price) == 0) {
            holder.textView_price_avg.setVisibility(View.GONE);
        } else {
            holder.textView_price_avg.setVisibility(View.VISIBLE);
            // Text is price, currency name, a slash and the per-person string, for example "25"
            // plus currency name plus "/" plus that string.
            holder.textView_price_avg.setText(price + res.getCurrency().getName() + "/" + context.getString(R.string.human));
        }
        holder.textView_comments.setText(res.getComment_num() + context.getString(R.string.human_recommend));


        String img_url = res.getCover();
        // A null or empty cover URL loads the bundled default image; the default also serves as
        // placeholder and error image in both branches.
        if (img_url == null || img_url.equals("")) {
            Picasso.with(context).load(R.drawable.default_sm).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_sm).error(R.drawable.default_sm).into(holder.imageView);
        } else {

            // The cover URL is rewritten by CoverHelper before loading, and RGB_565 decoding
            // halves memory per pixel compared with ARGB_8888.
            Picasso.with(context).load(CoverHelper.getCoverString_400(img_url)).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_sm).error(R.drawable.default_sm).into(holder.imageView);

        }


        return view;
    }
   /**
    * Does not refresh the list; the change shows only on the next getView calls.
    */
   public void setNoDistanceMode(boolean b){
       noDistance = b;
   }
}
