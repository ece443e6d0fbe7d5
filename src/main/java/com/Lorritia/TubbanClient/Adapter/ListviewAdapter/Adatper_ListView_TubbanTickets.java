/*
 * Shows group-buy orders in item_listview_tubbantickets rows, each with the meal's cover picture,
 * title, ticket count and validity end date. Covers load through Picasso at the 120 size from
 * CoverHelper, and rows are recycled through a ViewHolder in the view tag. Every order must carry
 * a non-null meal, since both the cover and the validity come from it.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.MyMorders.MorderList;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 我的途伴券：每个待消费的团购订单一行，显示套餐图片、名称、券数和有效期。
 */
public class Adatper_ListView_TubbanTickets extends BaseAdapter {
    private List<MorderList> list;
    private Context context;
    private LayoutInflater inflater;

    public Adatper_ListView_TubbanTickets(List<MorderList> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list means zero rows; getItem and getView assume a non-null list.
        return list == null ? 0 : list.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_tubbantickets, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_tubbantickets_cover);
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textview_tubbantickets_name);
            viewHolder.textView_num = (TextView) convertView.findViewById(R.id.textview_tubbantickets_num);
            viewHolder.textView_validity = (TextView) convertView.findViewById(R.id.textview_tubbantickets_validity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MorderList morder = list.get(position);
        String cover = morder.getMeal().getCover();
        // Null and empty covers both go to the default picture.
        if (cover != null && !cover.equals("")) {
            // RGB_565 halves bitmap memory compared with four-byte pixels. The default picture
            // fills in while loading and when loading fails.
            Picasso.with(context).load(CoverHelper.getCoverString_120(cover)).config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.default_sm).error(R.drawable.default_sm)
                    .into(viewHolder.imageView);
        } else {
            // A recycled row may still have a load pending from its previous order. Cancelling it
            // stops that picture from landing on this row after the default has been set.
            Picasso.with(context).cancelRequest(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.default_sm);
        }
        viewHolder.textView_name.setText(morder.getTitle());
        // The count and the suffix are joined as text, so a meal_num of 3 shows "3张".
        viewHolder.textView_num.setText(morder.getMeal_num() + "张");
        // The validity value is shown as the meal gives it, after the fixed prefix.
        viewHolder.textView_validity.setText("有效期至 " + morder.getMeal().getNt_validity_to());
        return convertView;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView textView_name;
        private TextView textView_num;
        private TextView textView_validity;
    }
}
