/*
 * Shows a paged list of orders fetched through NetManager.pullRorders, and starts the first load
 * only once the fragment is both visible and has inflated its view. Refresh resets the page
 * counter to 1, loadNetData clears or appends into the shared total list that backs mAdapter, and
 * onLoadMore asks for the page that the last successful response advanced to. Outside edit mode a
 * tap opens ActivityOrderDetail, and a RESULT_OK coming back reloads the list. In edit mode a tap
 * toggles the order's choice flag, records it in changeList and posts a PostChange on EventBus. A
 * long press asks for confirmation before deleting on the server, and TakeOrderObserver
 * notifications remove an order by id.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_TakeOrderList;
import com.Lorritia.TubbanClient.BaseClass.BaseFragment;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.PostChange;
import com.Lorritia.TubbanClient.Gson.Gson_NoData;
import com.Lorritia.TubbanClient.Gson.TakeOrder.Gson_Rorders;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.ActivityOrderDetail;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.TakeOrder.RorderParams;
import com.Lorritia.TubbanClient.javabean.TakeOrder.RordersParams;
import com.Lorritia.TubbanClient.javabean.observable.TakeOrderObserver;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Fragment_ToBeConfirm extends BaseFragment implements TakeOrderObserver.Observable, XListView.IXListViewListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Next page number to request: Refresh sets it to 1, and every successful response increments
     * it, so after a refresh succeeds onLoadMore asks for page 2.
     */
    int page = 1;
    /**
     * Set true in getView once listView exists, so setUserVisibleHint never starts a load before
     * the views it touches are inflated.
     */
    boolean isprepare = false;
    /**
     * Makes the automatic first load in setUserVisibleHint happen only once for this fragment
     * instance.
     */
    boolean isInit = false;

    /**是否是编辑状态,true为编辑*/
    private Boolean isEdit=false;
    XListView listView;
    Adapter_TakeOrderList mAdapter;
    /**
     * LinkedList shared with mAdapter; every change to it here is followed by notifyDataSetChanged
     * so the list view stays in step.
     */
    List<Gson_Rorders.Order> total;
    RelativeLayout relative_nocontent;
    RelativeLayout relative_nonetwork;
    private TextView textView_nocontent,textView_nomore,textView_reload;
    private View footView;
    /**
     * 刷新控件
     * */
    private SwipeRefreshLayout swipeRefreshLayout;
    MyRegisterDoneDialog myRegisterDoneDialog;
    /** 长按待删除的订单 */
    Gson_Rorders.Order longClickOrder;
    /**
     * 加载中
     * */
    private RelativeLayout relative_loading;
    private ImageView imageView_nocontent;

    /** 加载动画 */
    private AnimationDrawable animationDrawable;
    private ImageView LoadImageView;
    /**
     * Remembers selection toggles by order id so that loadNetData can reapply them to orders that
     * a reload replaces; cancelIsDelete empties it.
     */
    private List<PostChange> changeList ;
    private View view_nomore;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the visibility hint arrives before getView has run, isprepare is still false and no
        // load starts here.
        if(isVisibleToUser&&isprepare&&!isInit){
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Refresh();
            isInit=true;
        }
    }

    @Override
    public View getView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view=layoutInflater.inflate(R.layout.fragment_takeorderlist,viewGroup,false);
        listView=(XListView)view.findViewById(R.id.listview);
        isprepare=true;
        return view;
    }



    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void initViewData(View view) {
        params=new RordersParams();
        total=new LinkedList<Gson_Rorders.Order>();
        mAdapter=new Adapter_TakeOrderList(context,total);
        changeList=new ArrayList<>();
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setIsPull(false);
        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                // Swipe refresh is enabled only while the first visible item is index 0, so a
                // downward drag in the middle of the list scrolls it instead of refreshing.
                if(i==0){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        if(isAdded()) {
            listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.color_diver)));
        listView.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.divider_width_small));
        }
        listView.setCacheColorHint(0);
        relative_nocontent=(RelativeLayout)view.findViewById(R.id.relative_nocontent);
        textView_nocontent=(TextView)view.findViewById(R.id.textview_no_content);
        imageView_nocontent=(ImageView)view.findViewById(R.id.imageview_no_content);
        textView_nocontent.setText(R.string.nomore_resorder);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_noorder);
        // Inflated against listView with attachToRoot false so its layout params fit the list; it
        // is added as a footer further down, before setAdapter.
        footView= LayoutInflater.from(context).inflate(R.layout.no_more,listView,false);
        textView_nomore=(TextView)footView.findViewById(R.id.textview_no_more);
        view_nomore=footView.findViewById(R.id.diver_nomore);
        /**加载中*/
        relative_loading=(RelativeLayout)view.findViewById(R.id.relative_loading);
        LoadImageView=(ImageView)view.findViewById(R.id.loadingImageView);
        animationDrawable  = (AnimationDrawable) LoadImageView.getBackground();
        /**No NetWork*/
        relative_nonetwork=(RelativeLayout)view.findViewById(R.id.relative_nonetwork);
        textView_reload=(TextView)view.findViewById(R.id.textview_click_reload);
        textView_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relative_loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });
        listView.addFooterView(footView);
        listView.setAdapter(mAdapter);
        // A page size of "10" is what the total.size()%10 check in loadNetData relies on to detect
        // a short last page.
        params.ps="10";
        params.p="1";
        params.type="1";



    }

    /**
     * p decides whether the response replaces the list (p == 1) or is appended to it.
     */
    public void loadNetData(final int p){
        NetManager.pullRorders(params, new NetClientHandler(context) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                page++;
                Gson_Rorders obj= MyApplication.gson.fromJson(s,Gson_Rorders.class);
                if(p==1){
                    total.clear();
                }
                total.addAll(obj.data.list);
                int count=obj.data.list.size();
                // Example: 0 orders shows the empty view; 23 orders gives 23%10 = 3, so the last
                // page was short and load-more turns off; 20 orders with 10 new ones keeps
                // load-more on; 20 orders with 0 new ones turns it off and shows the no-more text.
                if(total.size()==0){
                    relative_nocontent.setVisibility(View.VISIBLE);
                    textView_nomore.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                }else if(total.size()%10>0){
                    textView_nomore.setVisibility(View.VISIBLE);
                    relative_nocontent.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                } else{
                    if(count==0){
                        listView.setPullLoadEnable(false);
                        textView_nomore.setVisibility(View.VISIBLE);
                    }else{
                        textView_nomore.setVisibility(View.GONE);
                        listView.setPullLoadEnable(true);
                    }
                    relative_nocontent.setVisibility(View.GONE);
                }
                // For every order, the first changeList entry with the same id overwrites its
                // choice flag, so selections made before a reload survive it.
                for(int i=0;i<total.size();i++){
                    for(int j=0;j<changeList.size();j++){
                        if(total.get(i).id.equals(changeList.get(j).getOrderId())){
                            total.get(i).setIsChoice(changeList.get(j).getIsChoice());
                            break;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetFaile(int errorNo) {
                super.onNetFaile(errorNo);
                if(total.size()==0){
                    relative_nonetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                relative_nonetwork.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                relative_loading.setVisibility(View.GONE);
                animationDrawable.stop();
                onLoad();
            }

        });
    }


    public RordersParams getParams() {
        return params;
    }

    public void setParams(RordersParams params) {
        this.params = params;
    }

    //获取参数列表
     RordersParams params;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if(resultCode==Activity.RESULT_OK){
                    //刷新订单列表
                    swipeRefreshLayout.setRefreshing(true);
                    Refresh();
                }
                break;
        }
    }



    @Override
    public void dataChange(Object params) {
        // The notification payload must be a String order id; any other type fails this cast.
        String id = (String)params;
        // The null checks cover notifications that arrive before initViewData has created the list
        // and adapter.
        if(total!=null&&mAdapter!=null){
                int len=total.size();
                // Only the first order with a matching id is removed; the loop stops at once, so
                // it never reads past the shrunken list.
                for(int i=0;i<len;i++){
                    Gson_Rorders.Order order=total.get(i);
                    if(order.id.equals(id)){
                        total.remove(i);
                        break;
                    }
                }

                // Once the list is empty, the no-more text and its divider are hidden so the
                // footer does not show under the empty state.
                if(total.size()==0){
                    textView_nomore.setVisibility(View.GONE);
                    view_nomore.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 注册过这个订阅事件的才能收到事件
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onDestroy, so dataChange notifications can arrive
        // even while the fragment is stopped.
        TakeOrderObserver.registerObservable(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TakeOrderObserver.unRegisterObservable(this);
    }
    RorderParams rorderParams;
    @Override
    public boolean onContextItemSelected(MenuItem item)	{
        // Context menu item 0, added in onCreateContextMenu, deletes the order at the clicked
        // adapter position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if(rorderParams==null){
            rorderParams=new RorderParams();
        }
        Gson_Rorders.Order order=(Gson_Rorders.Order) listView.getAdapter().getItem(info.position);
        if(!CommonUtil.isEmpty(order)){
            // The id is stored in the shared rorderParams, which postDelete then sends to the
            // server.
            rorderParams.order_id=order.id;
            switch (item.getItemId()) {
                case 0:
                    postDelete(info.position);
                    break;
            }

            return super.onContextItemSelected(item) ;
        }
        return false;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo)  {
        menu.add(0, 0, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    /**
     * 删除订单
     * */
    private void postDelete(final int position){
        NetManager.deleteRorder(context, rorderParams, new NetClientHandler(context) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Gson_NoData obj=MyApplication.gson.fromJson(content, Gson_NoData.class);
                ToastUtils.show(context, "删除成功");
                total.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Removes the first element equal to order rather than an index, so the right row goes even if
     * the list shifted while the request was in flight.
     */
    private void postDelete(final Gson_Rorders.Order order){
        if(rorderParams==null){
            rorderParams=new RorderParams();
        }
        rorderParams.order_id=order.id;
        NetManager.deleteRorder(context, rorderParams, new NetClientHandler(context) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Gson_NoData obj=MyApplication.gson.fromJson(content, Gson_NoData.class);
                ToastUtils.show(context, "删除成功");
                total.remove(order);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Passes only the order id under the key "order"; request code 1 ties the result back to
     * onActivityResult.
     */
    private void openDetail(Gson_Rorders.Order order){
        LogPrint.iPrint(null, "order",order.toString());
        Bundle bundle=new Bundle();
        bundle.putString("order", order.id);
        SwitchPageHelper.startOtherActivityForResult((Activity) context, ActivityOrderDetail.class, bundle, 1);
    }


    /**
     * Left empty because XListView's own pull refresh is turned off in initViewData; refreshing
     * goes through swipeRefreshLayout.
     */
    @Override
    public void onRefresh() {

    }
    /**
     * Resets both the counter and params.p to 1, and loadNetData(1) then clears total on success
     * before adding the fresh page.
     */
    private void Refresh(){
        page=1;
        params.p=""+page;
        loadNetData(page);
    }
    /**
     * 停止刷新
     * */
    public void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getTime());
    }
    private String getTime() {
        // Formats the current time as month-day hour:minute for the refresh label.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date());
    }
    @Override
    public void onLoadMore() {
        params.p=""+page;
        loadNetData(page);
    }
    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, View view, int i, long l) {
        // The dialog is built once, so its go callback reads the longClickOrder field rather than
        // this local order, which always points at the most recent long press.
        final Gson_Rorders.Order order=(Gson_Rorders.Order) adapterView.getAdapter().getItem(i);
        if(order!=null){
            longClickOrder=order;
            if(myRegisterDoneDialog==null){
                myRegisterDoneDialog=new MyRegisterDoneDialog(context, new MyRegisterDoneDialog.onRegisterDoneDialog() {
                    @Override
                    public void cancel() {
                        myRegisterDoneDialog.dismiss();
                    }

                    @Override
                    public void go() {
                        myRegisterDoneDialog.dismiss();
                        postDelete(longClickOrder);
                    }
                },  "取消", "删除","是否删除记录");
            }
            myRegisterDoneDialog.show();
            }
        // Returning true consumes the long press, so the list does not also show a context menu
        // for it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row position i is one ahead of its index in total, so this method reads and writes
        // total.get(i-1).
        final Gson_Rorders.Order order=(Gson_Rorders.Order) adapterView.getAdapter().getItem(i);
        if(isEdit&&order!=null){
            total.get(i-1).setIsChoice(!total.get(i-1).getIsChoice());
            int j;
            for(j=0;j<changeList.size();j++){
                if(total.get(i-1).id.equals(changeList.get(j).getOrderId())) {
                    changeList.get(j).setIsChoice(total.get(i-1).getIsChoice());
                    // j = -1 marks that an existing entry was updated, so no new PostChange is
                    // added below.
                    j = -1;
                    break;
                }
            }
            // Example: the first tap on an order adds an entry with its id and flag true; a second
            // tap flips the same entry to false rather than adding another.
            if(j!=-1){
                PostChange postChange=new PostChange(total.get(i-1).id, total.get(i-1).getIsChoice());
                changeList.add(postChange);
            }
            mAdapter.notifyDataSetChanged();
            // A separate PostChange carries the new flag to EventBus subscribers; the entry kept
            // in changeList is not the object that is posted.
            EventBus.getDefault().post(new PostChange(total.get(i-1).id, total.get(i-1).getIsChoice()));
        }else if(!isEdit&&order!=null){
            openDetail(order);
        }
    }

    /**
     * Switches the adapter and this fragment into edit mode, where a tap toggles a selection
     * instead of opening the detail screen.
     */
    public void setIsDelete(){
        mAdapter.setIsDelete();
        isEdit=true;
    }
    /**
     * Clears every recorded toggle and every choice flag before leaving edit mode, so a later
     * reload has nothing left to restore.
     */
    public void cancelIsDelete(){
        changeList.clear();
        for(int i=0;i<total.size();i++){
            total.get(i).setIsChoice(false);
        }
        mAdapter.cancelIsDelete();
        isEdit=false;
    }

    /**
     * Shows the swipe indicator and reloads from page 1 so the list matches the server again.
     */
    public void deleteRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        Refresh();

    }
}
