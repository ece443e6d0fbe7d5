/*
 * Feeds an AdapterView with image cells built from either a list of Image entries or a list of
 * LocalFile paths, reusing recycled cells through a tag Holder. Any non-empty data yields
 * Integer.MAX_VALUE positions, and getItem and getView fold each position back into the list with
 * modulo, so the list repeats endlessly. Every method checks net data before local data, so if
 * both are set only the net list is shown.
 */
package com.Lorritia.TubbanClient.TestActivity.ZoomPicList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.service.LocalFile;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZoomImageAdapter extends BaseAdapter {
    List<Image> netdata;
    List<LocalFile> localdata;
    Context context;
    /**
     * Screen width in pixels, read once from the shared display metrics when the adapter is built.
     */
    int width=0;

    public ZoomImageAdapter(Context context) {
        this.context=context;
        width= MyApplication.mDisplayMetrics.widthPixels;
    }

    public void setNetdata(List<Image> netdata){
        this.netdata=netdata;
    }
    public void setLocaldata(List<LocalFile> localdata){
        this.localdata=localdata;
    }

    @Override
    public int getCount() {
        // Even a single item reports Integer.MAX_VALUE positions, so that item repeats in every
        // cell.
        return CommonUtil.isEmpty(netdata)&&CommonUtil.isEmpty(localdata)?0:Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Image or LocalFile at the wrapped index, so position 12 with 5 items gives
        // index 2; returns null when no data is set.
        int pos=0;
        Object o=null;
        if (!CommonUtil.isEmpty(netdata)){
            pos=position%netdata.size();
            o=netdata.get(pos);
        }else if (!CommonUtil.isEmpty(localdata)){
            pos=position%localdata.size();
            o=localdata.get(pos);
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // The id is the raw position, so repeated copies of one item get different ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int pos=0;
        if (!CommonUtil.isEmpty(netdata)){
            pos=position%netdata.size();
        }else if (!CommonUtil.isEmpty(localdata)){
            pos=position%localdata.size();
        }

        View v=convertView;
        Holder holder;
        // A recycled cell keeps its Holder in the view tag, so inflation and view lookup happen
        // only for new cells.
        if (v==null){
            v=LayoutInflater.from(context).inflate(R.layout.zoomimageview,parent,false);
            holder=new Holder();
            holder.iv= (ImageView) v.findViewById(R.id.imageView);
            v.setTag(holder);
        }else {
            holder= (Holder) v.getTag();
        }

        String url=null;
        if (!CommonUtil.isEmpty(netdata)){
            // Net cells always use the UGC cover URL built from the uuid; no per-image load
            // strategy is consulted here.
            url= CoverHelper.getUgcCoverString(netdata.get(pos).getUuid());
        }else if (!CommonUtil.isEmpty(localdata)){
            url=localdata.get(pos).path;
        }

        if (!CommonUtil.isEmpty(url)){
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.default_lg)
                    .config(Bitmap.Config.RGB_565)
                    .error(R.drawable.default_lg)
                    .into(holder.iv);
        }else {
            // Without a URL, the default drawable is shown.
            Picasso.with(context)
                    .load(R.drawable.default_lg)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.iv);
        }

        return v;
    }

    private class Holder{
        ImageView iv;
    }
}
