/*
 * Shows the signed-in user's saved group-buy entries as a paged list, ten per request. The first
 * fetch is lazy: it starts the first time the fragment becomes visible after its view is built.
 * After that, the swipe gesture and the reload link start again from page one, and reaching the
 * list end asks for the next page. Each successful response goes into one shared list that backs
 * the adapter and advances the page counter. It also decides whether to show the empty view, the
 * no-more footer or further auto-loading. Tapping an entry opens its detail screen with the
 * entry's id.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_cGroupon;
import com.Lorritia.TubbanClient.BaseClass.BaseFragment;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Collection.Gson_cGroupList;
import com.Lorritia.TubbanClient.Gson.Collection.cGList;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.Groupon_Detail;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the XListView listener, so end-of-list loading calls back into onLoadMore
 * here.
 */
public class Fragment_cGroupbuy extends BaseFragment implements XListView.IXListViewListener{

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout relative_loading;
    private ImageView LoadImageView;
    private AnimationDrawable animationDrawable;
    private View view;
    private XListView listView;
    private List<cGList> list;
    private Adapter_ListView_cGroupon adapter;
    private RelativeLayout relative_nocontent;
    private RelativeLayout relatview_nonetwork;
    private TextView textView_reload;
    private TextView textView_nocontent;
    private ImageView imageView_nocontent;
    private TextView textView_nomore;
    private View footView;
    /**
     * Set true only at the end of getView, so setUserVisibleHint cannot start a load that touches
     * views not yet looked up.
     */
    private Boolean isprepare = false;
    private String response;
    /**
     * Next page to request, starting at 1. Refresh resets it and each successful response
     * increments it, so onLoadMore asks for the page after the last one received.
     */
    private int page = 1;
    /**
     * Stays empty unless the stored login record reports code "0".
     */
    private String uid = "";


    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cgroupbuy, null);
        listView = (XListView) view.findViewById(R.id.listview);
        relative_nocontent= (RelativeLayout) view.findViewById(R.id.relative_nocontent);
        textView_nocontent= (TextView) view.findViewById(R.id.textview_no_content);
        imageView_nocontent= (ImageView) view.findViewById(R.id.imageview_no_content);
        textView_nocontent.setText(R.string.nomore_collection_groupbuy);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_nocollection);

        // The footer is added once, before setAdapter, and stays in place; each response only
        // toggles its no-more text.
        footView = LayoutInflater.from(context).inflate(R.layout.no_more, null);
        textView_nomore= (TextView) footView.findViewById(R.id.textview_no_more);

        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A swipe reloads from page one instead of appending.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });
        relatview_nonetwork= (RelativeLayout) view.findViewById(R.id.relative_nonetwork);
        textView_reload= (TextView) view.findViewById(R.id.textview_click_reload);
        // The reload link on the no-network view shows the loading animation first, then fetches
        // page one again.
        textView_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
            }
        });
        relative_loading= (RelativeLayout) view.findViewById(R.id.relative_loading);
        LoadImageView= (ImageView) view.findViewById(R.id.loadingImageView);
        animationDrawable= (AnimationDrawable) LoadImageView.getBackground();

        listView.setPullRefreshEnable(false);//让XListView不可以下拉刷新，XListView既有下拉刷新，也有上拉加载
        listView.setIsPull(false);//让swipeRefreshLayout可以拉下刷新并有刷新动画
        listView.setAutoLoadEnable(true);//让自动加载生效
        // Load-more stays off until a response shows a full page of ten.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        // This list is handed to the adapter here; loadNetData later clears and appends to it in
        // place and then calls notifyDataSetChanged.
        list=new ArrayList<>();
        adapter=new Adapter_ListView_cGroupon(list, context);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The swipe gesture is enabled only while row 0 is the first visible row, so
                // pulling down further along the list scrolls rather than refreshing.
                if(firstVisibleItem == 0 ){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // The uid must be set before any load, because every request is built from it.
        initUid();
        isprepare = true;
        setListener();
        return view;
    }

    /**
     * Text for the list's last-refresh label, in month-day and 24-hour time.
     */
    private String getTime(){
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private void initUid()
    {
        // Parses the saved login JSON and takes the user id only when the code is "0"; otherwise
        // uid keeps its empty default.
        String userInfo = MyApplication.getSharePrefsData("1.1.3UserInfo");
        Gson_Login gsonUser = MyApplication.gson.fromJson(userInfo,Gson_Login.class);
        if (gsonUser.getCode().equals("0"))
        {
            uid=gsonUser.getData().getUser().getId();
        }
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resolves the row through parent.getAdapter() rather than the list field, so the
                // position is matched against the list view's own adapter, header and footer rows
                // included.
                cGList cglist=(cGList)parent.getAdapter().getItem(position);
                if (!CommonUtil.isEmpty(cglist)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", cglist.getId());
                    SwitchPageHelper.startOtherActivity(context, Groupon_Detail.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initViewData(View view) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once, on the first time the fragment is visible after getView has run; later
        // visibility changes do nothing.
        if(isVisibleToUser&&isprepare&&!isInit){
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Refresh();
            isInit=true;
        }
    }

    /**
     * Guards the lazy first load in setUserVisibleHint so it runs once per fragment instance.
     */
    boolean isInit = false;

    /**
     * Left empty because the XListView's own pull-to-refresh is turned off; refreshing goes
     * through the SwipeRefreshLayout.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Resetting page to 1 makes the response handler clear the list before adding, so a refresh
     * replaces entries rather than duplicating them.
     */
    private void Refresh(){
        page = 1;
        loadNetData(page);
    }

    /**
     * p is final and captured, so the response is judged by the page it requested even though the
     * page field has moved on by then.
     */
    private void loadNetData(final int p) {
        NetManager.getGroupbuyCollectionList(RequestHelper.getUserCollectRes(uid, "10", p + ""), new NetClientHandler(context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Moves to the next page only on success, so a failed load-more retries the same
                // page.
                page++;
                Gson_cGroupList gson = MyApplication.gson.fromJson(response, Gson_cGroupList.class);
                // Stores the server's total collection count for use elsewhere.
                MyApplication.updataSharePrefsData("num_groupbuy",gson.getData().getPager().getTotal());
                if (p == 1) {
                    list.clear();
                }
                list.addAll(gson.getData().getList());
                int count = gson.getData().getList().size();
                // Example with page size 10: 23 entries give 23 % 10 = 3, so the list is complete
                // and the footer shows. 20 entries after a fetch of 10 keep load-more on. 20
                // entries after a fetch of 0 turn it off.
                if (list.size() == 0) {
                    relative_nocontent.setVisibility(View.VISIBLE);
                    textView_nomore.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                } else if (list.size() % 10 > 0) {
                    textView_nomore.setVisibility(View.VISIBLE);
                    relative_nocontent.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                } else {
                    if (count == 0) {
                        listView.setPullLoadEnable(false);
                        textView_nomore.setVisibility(View.VISIBLE);
                    } else {
                        textView_nomore.setVisibility(View.GONE);
                        listView.setPullLoadEnable(true);
                    }
                    relative_nocontent.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetFaile(int netCode) {
                super.onNetFaile(netCode);
                // The no-network view appears only when nothing is shown yet; with entries already
                // listed, a failure keeps them on screen.
                if(list.size()==0) {
                    relatview_nonetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Clears every loading indicator and stops the XListView's refresh and load-more
                // states.
                relatview_nonetwork.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                relative_loading.setVisibility(View.GONE);
                animationDrawable.stop();
                onLoad();
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadNetData(page);
    }

    /**
     * Ends the XListView's refresh and load-more states and stamps the refresh time.
     */
    private void  onLoad() {

        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getTime());
    }

}
