/*
 * Shows one row per ticket with its sequence text and a QR image, caching generated images per
 * position. getView reuses a soft-referenced bitmap when it still exists and is not recycled;
 * otherwise it first calls toRecycle on the hosting ListView and then builds a new image with
 * QRCodeHelper. toRecycle and the cache share bitmap objects, so a bitmap recycled there makes the
 * later cache lookup for that row miss and regenerate. The pre and last fields hold the visible
 * range computed during the most recent toRecycle call.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.MorderDetail.Tickets;
import com.Lorritia.TubbanClient.Helper.QRCodeHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Adapter_ListView_qrcode extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Tickets> list;
    /**
     * Maps adapter position to its generated QR bitmap; soft references let the runtime reclaim
     * images under memory pressure, so every lookup must handle a cleared or recycled entry.
     */
    private Map<Integer, SoftReference<Bitmap>>bitmaps = new HashMap<Integer, SoftReference<Bitmap>>();

    public Adapter_ListView_qrcode(List<Tickets> list, Context context) {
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (view==null){
            view = inflater.inflate(R.layout.item_listview_qrcode, null);
            viewHolder = new ViewHolder();
            viewHolder.textView_qrcode =(TextView)view.findViewById(R.id.textview_qrcode);
            viewHolder.imageView_qrcode  = (ImageView)view.findViewById(R.id.imageview_qrcode);
            viewHolder.textView_tips = (TextView)view.findViewById(R.id.textview_tips);
            view.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)view.getTag();
        }
        // Status "1" shows the plain sequence; any other status appends a marker suffix to it.
        if(!list.get(position).getStatus().equals("1")){
            viewHolder.textView_qrcode.setText(list.get(position).getSequence()+"(已冻结)");
        }else {
            viewHolder.textView_qrcode.setText(list.get(position).getSequence());
        }
        SoftReference<Bitmap> soft=bitmaps.get(position);
        Bitmap bitmap;
        // A cache hit needs all three: an entry, a bitmap not yet collected, and a bitmap not
        // recycled by toRecycle.
        if(soft != null && soft.get() != null && !soft.get().isRecycled()){
            bitmap = soft.get();
        } else {
            // Off-screen bitmaps are freed before a new one is allocated; the cast requires this
            // adapter to be attached to a ListView.
            toRecycle((ListView)viewGroup);
            bitmap= QRCodeHelper.createImage(list.get(position).getSequence());
            // The entry for this position is overwritten, so a stale or recycled reference never
            // survives a regeneration.
            bitmaps.put(position, new SoftReference<Bitmap>(bitmap));
        }

        // The tips text appears only under the final row; it must be reset to GONE on other rows
        // because views are reused.
        if(position==list.size()-1){
            viewHolder.textView_tips.setVisibility(View.VISIBLE);
        }else {
            viewHolder.textView_tips.setVisibility(View.GONE);
        }
        viewHolder.imageView_qrcode.setImageBitmap(bitmap);
        return view;
    }
    private static class  ViewHolder{
        private TextView textView_qrcode;
        private  ImageView imageView_qrcode;
        private TextView textView_tips;

    }
    /**
     * Visible range from the latest toRecycle call: pre is the first visible position, last is one
     * past the last visible position.
     */
    int  pre,last;
    // Recycles the QR bitmaps of rows outside the visible range
    private void toRecycle(ListView listView) {
        if(!CommonUtil.isEmpty(listView)){
           pre = listView.getFirstVisiblePosition();
            last = listView.getLastVisiblePosition() + 1;
            for(int i = 0; i < pre; i++){
                // Children are indexed relative to the first visible position, so i - pre turns an
                // adapter position into a child index; positions with no child view are skipped.
                if(listView.getChildAt(i - pre)==null){
                    continue;
                }
                ViewHolder tag = (ViewHolder) listView.getChildAt(i - pre).getTag();
                if(tag == null||tag.imageView_qrcode ==null){
                    continue;
                }
                BitmapDrawable bd = (BitmapDrawable) tag.imageView_qrcode.getDrawable();
                if(bd == null){
                    continue;
                }
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null) {
                    // The ImageView is cleared right after recycling so it never draws a recycled
                    // bitmap.
                    bitmap.recycle();
                    tag.imageView_qrcode.setImageBitmap(null);
                }
            }
            // Second pass covers positions from just past the visible range to the end of the
            // data.
            int i = last;
            int len = getCount();
            for(; i < len; i++){
                if(listView.getChildAt(i - pre)==null){
                    continue;
                }
                ViewHolder tag = (ViewHolder) listView.getChildAt(i - pre).getTag();
                if(tag == null||tag.imageView_qrcode ==null){
                    continue;
                }
                BitmapDrawable bd = (BitmapDrawable) tag.imageView_qrcode.getDrawable();
                if(bd == null){
                    continue;
                }
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                    tag.imageView_qrcode.setImageBitmap(null);
                }
            }
        }
    }
}
