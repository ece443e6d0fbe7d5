/*
 * A tap-to-open header that drops down a two-level picker. Tapping the cover toggles a PopupWindow
 * holding two lists. Choosing a row in the first list puts its "title" on the cover and fills the
 * second list from that row's "list" entry. Choosing a row in the second list forwards the click
 * to the registered OnItemClickListener and closes the popup. open and hide swap the cover's text
 * color and icon between checked and unchecked looks, and onDismiss calls hide so closing by an
 * outside touch also resets the cover.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.PopAdapter.ListPopAdapter;
import com.Lorritia.TubbanClient.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class List2PopWindow extends FrameLayout implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Callback for a row chosen in the second list; the position and id refer to that list, not
     * the first.
     */
    public interface OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    ImageView icon_img;
    PopupWindow mPopupWindow;
    MyListView mListView,mListView2;
    /**
     * pop_data backs the first list and pop_data2 backs the second; both are changed in place, so
     * their adapters must be told of each change.
     */
    List<Map<String, Object>> pop_data,pop_data2;
    ListPopAdapter mListPopAdapter,mListPopAdapter2;
    TextView cover_txt;
    /**
     * Resolved in field initializers, which run after the FrameLayout constructor has returned, so
     * resources are available; the setters change these, but only the next open or hide applies
     * them.
     */
    int checkColor = getResources().getColor(R.color.titlebar);
    int unCheckColor = getResources().getColor(R.color.main_text);
    String title;
    /**
     * Icon drawable ids for the closed and open states; -1 or any non-positive value leaves the
     * icon untouched.
     */
    int resId_drop = -1, resId_up = -1;
    /**
     * Index in the first list of the last chosen row that carried a title; addData fills the
     * second list only while this is still 0.
     */
    int currpos = 0;
    int pop_width, pop_height;
    public OnItemClickListener onItemClickListener;

    public List2PopWindow(Context context) {
        super(context, null);
        init(context);
    }

    public List2PopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public List2PopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * Shared by all three constructors: inflates the cover into this layout, then builds both
     * adapters over their backing lists, and only then the popup, whose lists need those adapters.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listpopwindow_cover,this,true);
        title = "";
        cover_txt = (TextView) findViewById(R.id.cover_txt);
        icon_img = (ImageView) findViewById(R.id.icon_img);
        cover_txt.setText(title);
        cover_txt.setTextColor(unCheckColor);
        // resId_drop is still -1 here, so the closed icon first appears when hide runs after
        // setResId_drop.
        if(resId_drop>0){
            icon_img.setImageResource(resId_drop);
        }
        pop_width = ViewGroup.LayoutParams.WRAP_CONTENT;
        pop_height = ViewGroup.LayoutParams.WRAP_CONTENT;
        pop_data = new LinkedList<>();
        pop_data2 = new LinkedList<>();
        mListPopAdapter = new ListPopAdapter(context, pop_data);
        mListPopAdapter2 = new ListPopAdapter(context, pop_data2);
        mListPopAdapter2.setBackground(Color.WHITE);
        initPopWindwow(context);
        // The whole view becomes the trigger for toggle; calling setOnClickListener from outside
        // would replace this, so callers hear clicks through setDoClickListener instead.
        super.setOnClickListener(this);
    }

    private void initPopWindwow(Context context) {
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        View popView = LayoutInflater.from(context).inflate(R.layout.popwindow, null, false);
        // The shared popup layout has a second panel, made visible here so the second list is
        // shown.
        popView.findViewById(R.id.content2).setVisibility(View.VISIBLE);
        mListView = (MyListView) popView.findViewById(R.id.listview);
        mListView.setAdapter(mListPopAdapter);
        // A first-level choice keeps the popup open. The cover title and currpos change only when
        // the row has a "title", and the second list is replaced only when "list" holds a List;
        // for example a row {title: "A", list: [r1, r2]} shows "A" on the cover and r1, r2 below.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = pop_data.get(position);
                Object obj = map.get("title");
                if (obj != null) {
                    List2PopWindow.this.title = obj.toString();
                    cover_txt.setText(title);
                    currpos = position;
                }
                Object obj2  = map.get("list");
                if(obj2!=null&&obj2 instanceof List){
                    pop_data2.clear();
                    pop_data2.addAll((List<Map<String, Object>>)obj2);
                    mListPopAdapter2.notifyDataSetChanged();
                }

            }
        });
        mListView2 = (MyListView)popView.findViewById(R.id.listview2);
        mListView2.setAdapter(mListPopAdapter2);
        // A second-level choice is the final pick: the outer listener hears it first, then toggle
        // closes the popup because it is showing.
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                toggle();
            }
        });
        mPopupWindow.setContentView(popView);
        mPopupWindow.setWidth(pop_width);
        mPopupWindow.setHeight(pop_height);
        // Focusable plus outside-touchable lets a touch outside close the popup, which then
        // reaches onDismiss.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Transparent background (color 0), so only popView's own drawing is seen.
        ColorDrawable mColorDrawable = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(mColorDrawable);
        mPopupWindow.setOnDismissListener(this);
    }



    /**
     * Checked look: cover text turns checkColor and, when a positive resId_up is set, the icon
     * switches to it.
     */
    private void open() {
        cover_txt.setTextColor(checkColor);
        if (resId_up > 0) {
            icon_img.setImageResource(resId_up);
        }
    }

    /**
     * Unchecked look; the current bitmap is cleared before the drop icon is set again.
     */
    private void hide() {
        cover_txt.setTextColor(unCheckColor);
        if(resId_drop>0){
            icon_img.setImageBitmap(null);
            icon_img.setImageResource(resId_drop);
        }
    }

    public void show() {
        show(0, 0);
    }

    /**
     * Does nothing while the popup is already showing, so repeated calls never stack popups; it is
     * placed below this view, shifted by xoff and yoff.
     */
    public void show(int xoff, int yoff) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            open();
            mPopupWindow.showAsDropDown(this, xoff, yoff);
            mPopupWindow.update();
        }
    }

    /**
     * Places the popup relative to another view and does not call open, so the cover keeps its
     * unchecked look.
     */
    public void showAsLocation(View view, int gravity, int x, int y) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(view, gravity, x, y);
            mPopupWindow.update();
        }
    }

    /**
     * hide also runs through onDismiss, so the cover ends unchecked either way.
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

    /**
     * Updates the cover text at once, unlike the color and icon setters.
     */
    public void setTitle(String title) {
        this.title = title;
        cover_txt.setText(title);
    }

    public PopupWindow getPopWindow() {
        return mPopupWindow;
    }

    /**
     * Replaces both lists rather than appending. With currpos at 0 and rows present, the cover
     * shows the first row's title and the second list takes that row's "list"; otherwise the
     * second list stays empty until a first-level row is chosen. The title field is not changed
     * here, so getTitle keeps its previous value.
     */
    public void addData(List<Map<String, Object>> data) {
        this.pop_data.clear();
        this.pop_data2.clear();
        this.pop_data.addAll(data);
        if (mListPopAdapter != null) {
            mListPopAdapter.notifyDataSetChanged();
            if(currpos == 0 && !pop_data.isEmpty()) {
                Object obj = pop_data.get(0).get("title");
                if (obj != null) {
                    cover_txt.setText(obj.toString());
                }
                pop_data2.clear();
                Object list = pop_data.get(currpos).get("list");
                if (list instanceof List) {
                    pop_data2.addAll((List<Map<String,Object>>) list);
                }
                mListPopAdapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties only the first list; pop_data2 and the cover text stay as they were.
     */
    public void clearData() {
        pop_data.clear();
        if (mListPopAdapter != null) {
            mListPopAdapter.notifyDataSetChanged();
        }
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }



    public interface DoClickListener {
        public void OnClick(View v);
    }

    public DoClickListener doClickListener;

    /**
     * Toggles first, then tells the DoClickListener, so the listener sees the popup already in its
     * new state.
     */
    @Override
    public void onClick(View v) {
        toggle();
        if (doClickListener != null) {
            doClickListener.OnClick(v);
        }
    }

    /**
     * When showing, closes the popup and resets the cover; otherwise applies the checked look and
     * opens it below this view through show.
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

    public void setDoClickListener(DoClickListener doClickListener) {
        this.doClickListener = doClickListener;
    }

    @Override
    public void onDismiss() {
        hide();
    }

    /**
     * Applied straight to the popup, since it was built with the earlier height.
     */
    public void setHeight(int pop_height) {
        mPopupWindow.setHeight(pop_height);
        this.pop_height = pop_height;
    }
}
