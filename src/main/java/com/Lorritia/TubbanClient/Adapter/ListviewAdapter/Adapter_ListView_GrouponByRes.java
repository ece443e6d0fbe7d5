/*
 * Shows a list of Mealdata group deals, one row of item_listview_groupon per element in list
 * order. getView inflates a row only when none is recycled, caches its child views in a ViewHolder
 * kept as the view's tag, and on every call refills the cover, prices, order count, name and
 * digest from the element at that position. The list is held by reference, so after changing it
 * the caller has to call notifyDataSetChanged for rows to update.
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

import com.Lorritia.TubbanClient.Gson.GrouponByRes.Mealdata;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Adapter_ListView_GrouponByRes extends BaseAdapter {

    private Context context;
    /**
     * Not copied: getCount, getItem and getView all read this list directly, so it must not be
     * null.
     */
    private List<Mealdata> list;
    private LayoutInflater inflater;

    public Adapter_ListView_GrouponByRes(List<Mealdata> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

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
        // The id is just the position, so it does not follow an element if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false keeps the root layout params from the XML
        // without adding the row to the parent yet.
        if (null == view) {
            view = inflater.inflate(R.layout.item_listview_groupon, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageview_groupon_cover);
            viewHolder.textView_price = (TextView) view.findViewById(R.id.textview_groupon_price);
            viewHolder.textView_oldprice = (TextView) view.findViewById(R.id.textview_groupon_oldprice);
            viewHolder.textView_ordernum = (TextView) view.findViewById(R.id.textview_groupon_order);
            viewHolder.textView_direct = (TextView) view.findViewById(R.id.textview_direct);
            viewHolder.textView_name = (TextView) view.findViewById(R.id.textview_groupon_name);
            view.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        final String img_url = list.get(i).getCover();
        // A null or empty cover skips the network load and shows the default image.
        if (img_url != null && !img_url.equals("")) {
            // RGB_565 uses two bytes per pixel instead of four, and default_sm is shown both while
            // loading and if the load fails.
            Picasso.with(context).load(CoverHelper.getCoverString_120(list.get(i).getCover())).config(Bitmap.Config.RGB_565).placeholder(R.drawable.default_sm).error(R.drawable.default_sm).into(holder.imageView);
        } else {
            // A recycled ImageView may still have a pending load from the row it showed before,
            // and that load would later overwrite the default image if it were not cancelled here.
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.default_sm);
        }
        // Price and currency name are joined with no separator, so a price of "58" with a currency
        // named "C" shows "58C".
        holder.textView_price.setText(list.get(i).getD_price() + list.get(i).getCurrency().getName());
        holder.textView_oldprice.setText(list.get(i).getO_price() + list.get(i).getCurrency().getName());
        // The strike-through flag is OR-ed onto the existing paint flags so the other flags are
        // kept, and repeating it on each bind changes nothing.
        holder.textView_oldprice.getPaint().setFlags(holder.textView_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The order count is followed by a fixed suffix meaning people taking part, so 12 shows as
        // "12人参与".
        holder.textView_ordernum.setText(list.get(i).getOrder_num() + "人参与");
        holder.textView_name.setText(list.get(i).getName_cn());
        holder.textView_direct.setText(list.get(i).getDigest_cn());
        return view;
    }

    public static class ViewHolder {
        public ImageView imageView;
        public TextView textView_oldprice;
        public TextView textView_price;
        public TextView textView_ordernum;
        public TextView textView_direct;
        public TextView textView_name;
    }
}
