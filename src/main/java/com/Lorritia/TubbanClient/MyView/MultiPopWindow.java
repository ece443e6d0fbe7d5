/*
 * A filter dropdown: this view is a clickable cover with a title and icon, and a click toggles a
 * PopupWindow below it that holds a multi-select list with reset and ok buttons in the list
 * footer. Tapping a row flips that row's check flag in MultiPopAdapter. Reset clears every flag
 * and calls OnCheckStateChange.clean(). Ok passes the flag map to OnCheckStateChange.subcommit()
 * and closes the popup. open() and hide() keep the cover's text colour and icon in step with the
 * popup's state, and onDismiss also runs hide(), so the cover reverts however the popup is closed.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.PopAdapter.MultiPopAdapter;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MultiPopWindow extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener,PopupWindow.OnDismissListener {
	public OnItemClickListener onItemClickListener;

	PopupWindow mPopupWindow;
	MyListView mListView;

	TextView cover_txt;
	ImageView icon_img;
	Button reset, ok;
	/**
	 * Read during field initialisation, after the FrameLayout super constructor has run, so
	 * resources are already reachable; open() uses this colour and hide() and init() use
	 * unCheckColor.
	 */
	int checkColor = this.getResources()
			.getColor(R.color.titlebar);
	int unCheckColor = this.getResources()
			.getColor(R.color.main_text);
	/**
	 * -1 means no icon is set; open() and hide() only swap the image when a positive resource id
	 * has been given through the setters.
	 */
	int resId_drop = -1;
	int resId_up = -1;

	String title;
	int pop_width, pop_height;
	List<Map<String, Object>> pop_data;
	MultiPopAdapter mListPopAdapter;

	/**
	 * The last tapped row, or the value passed to setCurrpos or setTitle(int, String).
	 */
	int currpos = 0;

	public DoClickListener doClickListener;
	private OnCheckStateChange onCheckStateChange;

	public interface DoClickListener {
		void OnClick(View v);
	}

	public MultiPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);

	}

	public MultiPopWindow(Context context) {
		super(context, null);
		this.init(context);
	}

	public MultiPopWindow(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		this.init(context);
	}

	/**
	 * Width, height, data list and adapter must be assigned before initPopWindwow, because that
	 * method reads pop_width and pop_height and attaches mListPopAdapter to the list.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.listpopwindow_cover, this, true);

		title = "";
		cover_txt = (TextView) findViewById(R.id.cover_txt);
		icon_img = (ImageView) findViewById(R.id.icon_img);
		cover_txt.setText(title);
		cover_txt.setTextColor(unCheckColor);

		if (resId_drop > 0)
			icon_img.setImageResource(resId_drop);
		pop_width = LayoutParams.MATCH_PARENT;
		pop_height = LayoutParams.WRAP_CONTENT;
		// The adapter is built over this same list, so addData and clearData change what it shows
		// and only need notifyDataSetChanged.
		pop_data = new LinkedList<Map<String, Object>>();
		mListPopAdapter = new MultiPopAdapter(context,
				pop_data);

		initPopWindwow(context);

		// A click on the cover first notifies doClickListener, then opens or closes the popup.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (doClickListener != null) {
					doClickListener.OnClick(v);
				}
				toggle();
			}
		});

	}

	private void initPopWindwow(Context context) {
		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);

		View popView = LayoutInflater.from(context).inflate(
				R.layout.popwindow, null, false);
		mListView = (MyListView) popView.findViewById(R.id.listview);
		// The footer is inflated against the list as parent but not attached, then added as a
		// footer before the adapter is set; its reset and ok buttons report to this class's
		// onClick.
		View footView = LayoutInflater.from(context).inflate(
				R.layout.two_btn, mListView, false);
		reset = (Button) footView.findViewById(R.id.reset);
		ok = (Button) footView.findViewById(R.id.ok);
		reset.setOnClickListener(this);
		ok.setOnClickListener(this);
		mListView.addFooterView(footView);
		mListView.setAdapter(mListPopAdapter);
		mListView.setOnItemClickListener(this);

		mPopupWindow.setContentView(popView);
		mPopupWindow.setWidth(pop_width);
		mPopupWindow.setHeight(pop_height);
		// Focusable and outside-touchable with a transparent ColorDrawable background lets a tap
		// outside the popup dismiss it; the dismiss listener then calls onDismiss, which runs
		// hide().
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		ColorDrawable drawable = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(drawable);
		mPopupWindow.setOnDismissListener(this);
	}

	private void open() {
		cover_txt.setTextColor(checkColor);
		if (resId_up > 0) {
			icon_img.setImageResource(resId_up);
			LogPrint.iPrint(null, "换图标", "true");
		}
	}

	private void hide() {
		cover_txt.setTextColor(unCheckColor);
		if (resId_drop > 0) {
			icon_img.setImageBitmap(null);
			icon_img.setImageResource(resId_drop);
		}
	}

	public void show() {
		show(0, 0);
	}

	/**
	 * Anchors the popup below this view, shifted by xoff and yoff pixels; the isShowing check
	 * makes a second call do nothing while it is open.
	 */
	public void show(int xoff, int yoff) {
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(this, xoff, yoff);
			open();
			mPopupWindow.update();
		}
	}

	public void showAsLocation(View view, int gravity, int x, int y) {
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(view, gravity, x, y);
			mPopupWindow.update();
		}
	}

	/**
	 * Closes the popup and restores the cover's unchecked colour and drop icon.
	 */
	public void dimiss() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			hide();
			mPopupWindow.update();
		}
	}

	public int getCheckColor() {
		return checkColor;
	}

	public void setCheckColor(int checkColor) {
		this.checkColor = checkColor;
	}

	public int getUnCheckColor() {
		return unCheckColor;
	}

	public void setUnCheckColor(int unCheckColor) {
		this.unCheckColor = unCheckColor;
	}

	public int getResId_drop() {
		return resId_drop;
	}

	public void setResId_drop(int resId_drop) {
		this.resId_drop = resId_drop;
	}

	public int getResId_up() {
		return resId_up;
	}

	public void setResId_up(int resId_up) {
		this.resId_up = resId_up;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		cover_txt.setText(title);
	}
	public void setTitle(int resid){
		cover_txt.setText(resid);
		// The text is read back so that title holds the resolved string rather than the resource
		// id.
		title=(String)cover_txt.getText();
	}
	public PopupWindow getPopWindow() {
		return mPopupWindow;

	}

	public void addData(List<Map<String, Object>> data) {
		pop_data.addAll(data);
		if (mListPopAdapter != null) {
			mListPopAdapter.notifyDataSetChanged();
		}
	}

	public void clearData() {
		pop_data.clear();
		if (mListPopAdapter != null) {
			mListPopAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The tapped row's flag is flipped before the outside listener runs, so that listener already
	 * sees the new check state.
	 */
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		pop_data.get(position).get("title");
		currpos = position;
		mListPopAdapter.setCheckState(position,
				!mListPopAdapter.getCheckState(position));
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(parent, view, position, id);
		}
		
		mListPopAdapter.notifyDataSetChanged();

	}
	public void setCurrpos(int currpos) {
		this.currpos = currpos;
	}
	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id);

	}
	public Map<Integer,Boolean> getCheckState(){
		return mListPopAdapter.getCheckState();
	}

	@Override
	public void onClick(View v) {
		if (BuildConfig.DEBUG_MODE)
		LogPrint.iPrint(null, "pop_onclick", "点击了");
		// Reset clears the map returned by the adapter and redraws the rows while the popup stays
		// open; ok hands the current map to subcommit and then toggles, which closes the open
		// popup.
		switch (v.getId()) {
		case R.id.reset:
			mListPopAdapter.getCheckState().clear();
			mListPopAdapter.notifyDataSetChanged();
			if (onCheckStateChange != null) {
				onCheckStateChange.clean();
			}
			break;
		case R.id.ok:
			if (onCheckStateChange != null) {
				onCheckStateChange.subcommit(mListPopAdapter.getCheckState());
			}
			
			toggle();
			break;
		default:
			toggle();
			break;
		}
		
	}

	/**
	 * Called from the cover click and from ok: if the popup is showing, it is dismissed and the
	 * cover reverted, otherwise the cover is highlighted and the popup is shown below it.
	 */
	public void toggle() {
		Log.i("haha", "ok");
		if (mPopupWindow.isShowing()) {
			Log.i("hehe", "dismiss");
			mPopupWindow.dismiss();
			hide();
			mPopupWindow.update();
		} else {
			Log.i("xxoo", "show");
			open();
			show();
		}

	}
	public int getCurrpos() {
		return currpos;
	}
	public void setDoClickListener(
			DoClickListener doClickListener) {
		this.doClickListener = doClickListener;
	}
	@Override
	public void onDismiss() {
		hide();
		
	}
	/**
	 * Changes only the shown text and currpos; the title field keeps its old value.
	 */
	public void setTitle(int currpos, String title) {

		cover_txt.setText( title);
		this.currpos=currpos;
		
		
	}
	/**
	 * Updates the live popup and the stored height together.
	 */
	public void setHeight(int pop_height) {
		mPopupWindow.setHeight(pop_height);
		this.pop_height = pop_height;
	}

	public interface OnCheckStateChange{
		void subcommit(Map<Integer, Boolean> map);
		void clean();
	}

	public OnCheckStateChange getOnCheckStateChange() {
		return onCheckStateChange;
	}

	public void setOnCheckStateChange(OnCheckStateChange onCheckStateChange) {
		this.onCheckStateChange = onCheckStateChange;
	}
	public void clearState(){
		mListPopAdapter.clearState();
		mListPopAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the adapter's check flags with the given map and redraws the rows so they match it.
	 */
	public void addCheckState(Map<Integer, Boolean> check) {
		mListPopAdapter.setCheckState(check);
		mListPopAdapter.notifyDataSetChanged();
	}
}
