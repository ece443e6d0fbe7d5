/*
 * A tap-to-open header that drops down a single-level picker. Tapping the cover toggles a
 * full-width PopupWindow listing map rows. Choosing a row shows its "title" on the cover, records
 * its index in currpos, closes the popup and then forwards the click. open and hide switch the
 * cover between checked and unchecked color and icon, and onDismiss calls hide so an outside touch
 * also resets it.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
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
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ListPopWindow extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    public interface OnItemClickListener{
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
    ImageView icon_img;
    PopupWindow mPopupWindow;
    MyListView mListView;
    List<Map<String, Object>> pop_data;
    ListPopAdapter mListPopAdapter;
    TextView cover_txt;
    int checkColor = getResources().getColor(R.color.titlebar);
    int unCheckColor = getResources().getColor(R.color.main_text);
    String title;
    /**
     * Closed and open icon ids; a non-positive value leaves the icon unchanged.
     */
    int resId_drop = -1,resId_up=-1;
    /**
     * Index of the row whose title the cover shows; addData reads it, and setCurrpos or
     * setTitle(int, String) can move it.
     */
    int currpos = 0;
    int pop_width,pop_height;
    public OnItemClickListener onItemClickListener;

    public ListPopWindow(Context context) {
        super(context,null);
        init(context);
    }
    public ListPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListPopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listpopwindow_cover,this,true);
        title = "";
        cover_txt = (TextView) findViewById(R.id.cover_txt);
        icon_img = (ImageView) findViewById(R.id.icon_img);
        cover_txt.setText(title);
        cover_txt.setTextColor(unCheckColor);
        // Still -1 during construction, so the drop icon first appears on the first hide after
        // setResId_drop.
        if(resId_drop>0){
            icon_img.setImageResource(resId_drop);
        }
        // Full width and as tall as its content until setHeight changes it.
        pop_width = ViewGroup.LayoutParams.MATCH_PARENT;
        pop_height = ViewGroup.LayoutParams.WRAP_CONTENT;
        pop_data = new LinkedList<>();
        mListPopAdapter = new ListPopAdapter(context, pop_data);
        initPopWindwow(context);
        super.setOnClickListener(this);
    }

    private void initPopWindwow(Context context) {
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        View popView = LayoutInflater.from(context).inflate(R.layout.popwindow, null, false);
        mListView = (MyListView) popView.findViewById(R.id.listview);
        mListView.setAdapter(mListPopAdapter);
        // This view handles its own list clicks through onItemClick.
        mListView.setOnItemClickListener(this);
        mPopupWindow.setContentView(popView);
        mPopupWindow.setWidth(pop_width);
        mPopupWindow.setHeight(pop_height);
        mPopupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a touch outside close the popup; the background
        // below is transparent (color 0).
        mPopupWindow.setOutsideTouchable(true);
        ColorDrawable drawable = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(drawable);
        mPopupWindow.setOnDismissListener(this);
    }

    private void open(){
        cover_txt.setTextColor(checkColor);
        if(resId_up>0){
            icon_img.setImageResource(resId_up);
        }
    }
    /**
     * Unchecked look; the existing bitmap is cleared before the drop icon is set.
     */
    private void hide(){
        cover_txt.setTextColor(unCheckColor);
        LogPrint.iPrint(null,"hide_resId_drop",resId_drop+"");
        if(resId_drop>0){
            icon_img.setImageBitmap(null);
            icon_img.setImageResource(resId_drop);
        }
    }

    public void show(){
        show(0,0);
    }
    /**
     * Skips when already showing, so a second call cannot stack popups; the checked look is
     * applied after the popup appears.
     */
    public void show(int xoff,int yoff){
        if(mPopupWindow!=null&&!mPopupWindow.isShowing()){
            mPopupWindow.showAsDropDown(this,xoff,yoff);
            open();
            mPopupWindow.update();
        }
    }
    /**
     * Does not call open, so the cover stays unchecked while shown this way.
     */
    public void showAsLocation(View view,int gravity,int x,int y){
        if(mPopupWindow!=null&&!mPopupWindow.isShowing()){
            mPopupWindow.showAtLocation(view, gravity,x,y);
            mPopupWindow.update();
        }
    }
    public void dimiss(){
        if(mPopupWindow!=null&&mPopupWindow.isShowing()){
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

    public PopupWindow getPopWindow(){
        return mPopupWindow;
    }

    /**
     * Appends to the current rows instead of replacing them, so call clearData first to refill.
     * Afterwards the cover shows the title of the row at currpos, which must be below the new size
     * or get throws; for example rows [A, B] with currpos 1 show "B".
     */
    public void addData(List<Map<String,Object>> data){
        this.pop_data.addAll(data);
        if(mListPopAdapter!=null) {
            mListPopAdapter.notifyDataSetChanged();
            // 显示当前选中项的title
            if(!pop_data.isEmpty()){
                Object obj = pop_data.get(currpos).get("title");
                if(obj!=null){
                    cover_txt.setText(obj.toString());
                }
            }
        }
    }

    public void clearData(){
        pop_data.clear();
        if(mListPopAdapter!=null) {
            mListPopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String,Object> map = pop_data.get(position);
        Object obj = map.get("title");
        if(obj!=null){
            ListPopWindow.this.title = obj.toString();
            cover_txt.setText(title);
            currpos = position;
        }
        toggle();
        if(onItemClickListener!=null){
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void setCurrpos(int currpos) {
        this.currpos = currpos;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface DoClickListener{
        public void OnClick(View v);
    }
    public DoClickListener doClickListener;
    @Override
    public void onClick(View v) {
        // Logs only in debug builds; the toggle below always runs.
        if(BuildConfig.DEBUG_MODE){
            LogPrint.iPrint(null,"pop_onclick","点击了");
        }
        toggle();
        if(doClickListener!=null){
            doClickListener.OnClick(v);
        }
    }

    /**
     * When showing, closes the popup and resets the cover; otherwise applies the checked look and
     * opens it below this view.
     */
    public void toggle(){
        Log.i("haha","ok");
        if(mPopupWindow.isShowing()){
            Log.i("hehe","dismiss");
            mPopupWindow.dismiss();
            hide();
            mPopupWindow.update();
        }else{
            Log.i("xxoo","show");
            open();
            show();
        }
    }

    public int getCurrpos() {
        return currpos;
    }
    public void setDoClickListener(DoClickListener doClickListener){
        this.doClickListener = doClickListener;
    }

    @Override
    public void onDismiss() {
        hide();
    }

    /**
     * Sets the cover text and currpos together without touching the title field, so getTitle still
     * returns the last chosen title.
     */
    public void setTitle(int currpos,String title){
        cover_txt.setText(title);
        this.currpos = currpos;
    }

    /**
     * Pushed to the popup directly, since its height was fixed when it was built.
     */
    public void setHeight(int pop_height) {
        mPopupWindow.setHeight(pop_height);
        this.pop_height = pop_height;
    }
}
