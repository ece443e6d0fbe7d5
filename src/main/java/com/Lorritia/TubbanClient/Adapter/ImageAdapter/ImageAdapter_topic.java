/*
 * Binds topic items to grid cells of item_imageadapter_topic, and the mode chosen at construction
 * decides whether each cell shows a slogan line. Each bind loads the cover through Picasso when
 * one exists, otherwise it shows the default topic picture, and then it sets the name. Cells are
 * recycled through a ViewHolder in the view tag, so every bind must reset both the picture and the
 * slogan's visibility.
 */
package com.Lorritia.TubbanClient.Adapter.ImageAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.ResFilter.topicList;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页专题网格。mode 1: city food topics (picture and name); mode 2: top restaurant topics
 * (picture, name and slogan). The list is kept by reference; the caller refills it and calls
 * notifyDataSetChanged.
 */
public class ImageAdapter_topic extends BaseAdapter {
    /**
     * getView tests only for MODE_RES, so any other mode value, MODE_FOOD included, hides the
     * slogan.
     */
    public static final int MODE_FOOD = 1;
    public static final int MODE_RES = 2;

    private Context context;
    private List<topicList> list;
    private int mode;
    private LayoutInflater inflater;

    public ImageAdapter_topic(Context context, List<topicList> list, int mode) {
        this.context = context;
        this.list = list;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
            convertView = inflater.inflate(R.layout.item_imageadapter_topic, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_topic_cover);
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.textview_topic_name);
            viewHolder.textView_slogan = (TextView) convertView.findViewById(R.id.textview_topic_slogan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        topicList topic = list.get(position);
        String cover = topic.getCover();
        // Null and empty covers both take the default branch. Any other cover goes through
        // CoverHelper.getCoverString_400, and the string it returns is what Picasso loads.
        if (cover != null && !cover.equals("")) {
            // RGB_565 keeps two bytes per pixel instead of four and drops alpha, which halves
            // bitmap memory. The same default picture is shown while loading and when loading
            // fails.
            Picasso.with(context).load(CoverHelper.getCoverString_400(cover)).config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.default_topic).error(R.drawable.default_topic)
                    .into(viewHolder.imageView);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.default_topic);
        }
        viewHolder.textView_name.setText(topic.getName());
        if (mode == MODE_RES) {
            // Visibility is set in both branches because a recycled cell may arrive in either
            // state.
            viewHolder.textView_slogan.setVisibility(View.VISIBLE);
            viewHolder.textView_slogan.setText(topic.getSlogan());
        } else {
            viewHolder.textView_slogan.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView textView_name;
        private TextView textView_slogan;
    }
}
