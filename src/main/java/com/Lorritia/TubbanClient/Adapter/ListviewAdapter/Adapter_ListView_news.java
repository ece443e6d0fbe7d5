/*
 * Shows notification items in item_listview_news rows with a title, text and time, plus an unread
 * marker. A ViewHolder in the row tag keeps the four views, so a recycled row is rebound without
 * lookups.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Gson.News.NewsList;
import com.Lorritia.TubbanClient.R;

import java.util.List;

/**
 * 通知列表：标题、内容、时间，本机未读（localRead "2"）的加一个红点。
 */
public class Adapter_ListView_news extends BaseAdapter {
    private List<NewsList> list;
    private Context context;
    private LayoutInflater inflater;

    public Adapter_ListView_news(List<NewsList> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list means zero rows; getItem and getView assume positions within a non-null
        // list.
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
            convertView = inflater.inflate(R.layout.item_listview_news, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.textview_news_title);
            viewHolder.textView_text = (TextView) convertView.findViewById(R.id.textview_news_text);
            viewHolder.textView_time = (TextView) convertView.findViewById(R.id.textview_news_time);
            // The unread marker is a plain View, changed only through its visibility.
            viewHolder.view_unread = convertView.findViewById(R.id.view_news_unread);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewsList news = list.get(position);
        viewHolder.textView_title.setText(news.getTitle());
        viewHolder.textView_text.setText(news.getText());
        viewHolder.textView_time.setText(news.getTime());
        // "2".equals is null-safe: only exactly "2" shows the marker, while null, "1" or any other
        // value hides it. Both states are set on every bind because rows are recycled.
        viewHolder.view_unread.setVisibility("2".equals(news.getLocalRead()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        private TextView textView_title;
        private TextView textView_text;
        private TextView textView_time;
        private View view_unread;
    }
}
