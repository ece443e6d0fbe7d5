/*
 * Shows cart category names as a sidebar: one row is highlighted and an optional count badge
 * appears in edit mode. chooseItem and setEditMode change state and redraw, and getView reads each
 * row's map entries "name" and "num" for its text and badge.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;

import java.util.List;
import java.util.Map;

public class Adater_ListView_CartName extends BaseAdapter{
	private List<Map<String,String>> list;
	private LayoutInflater inflater;
	private Context context;
    /**
     * Badges appear only while this is true.
     */
    private Boolean isEdit=false;
	public Adater_ListView_CartName(Context context, List<Map<String, String>> list) {
		super();
		this.list = list;
		this.context=context;
		inflater = LayoutInflater.from(this.context);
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
	public void setEditMode(Boolean isEdit){
		this.isEdit=isEdit;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view= inflater.inflate(R.layout.item_menubar_normal, null);
			viewHolder = new ViewHolder();
			viewHolder.textView_name = (TextView) view.findViewById(R.id.textview_cartename_normal);
			viewHolder.view_titlebar=view.findViewById(R.id.item_menubar_diverbit);
			viewHolder.textView_num=(TextView)view.findViewById(R.id.textview_shoppingcart_numname);
				view.setTag(viewHolder);
		} else {
				viewHolder = (ViewHolder) view.getTag();
		}
		// Each map must hold a "name" entry.
		viewHolder.textView_name.setText(list.get(i).get("name").toString());
		// The highlighted row gets themed text on white with its divider shown; others get main
		// text on a light grey background.
		if (currentItem == i) {
			viewHolder.textView_name.setTextColor(context.getResources().getColor(R.color.titlebar));
			viewHolder.textView_name.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.view_titlebar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.textView_name.setTextColor(context.getResources().getColor(R.color.main_text));
			viewHolder.textView_name.setBackgroundColor(Color.parseColor("#f1f2f4"));
			viewHolder.view_titlebar.setVisibility(View.GONE);
		}
		// "num" must parse as an integer; for example "3" in edit mode shows a badge reading 3,
		// while "0" or non-edit mode hides it.
		if(isEdit&&Integer.parseInt(list.get(i).get("num"))>0){
			viewHolder.textView_num.setVisibility(View.VISIBLE);
			viewHolder.textView_num.setText(list.get(i).get("num").toString());
		}else{
			viewHolder.textView_num.setVisibility(View.GONE);
			// Resets the text of a recycled view so an old count never remains.
			viewHolder.textView_num.setText("0");
			
		}
			return view;
	}
	
	private class ViewHolder{
		private TextView textView_name,textView_num;
		private View view_titlebar;
	}
	
	/**
	 * Starts at 0, so the first row is highlighted before any choice.
	 */
	private int currentItem = 0;
	
	public void chooseItem(int i) {
		currentItem = i;
		notifyDataSetChanged();
	}
	
	
	

}
