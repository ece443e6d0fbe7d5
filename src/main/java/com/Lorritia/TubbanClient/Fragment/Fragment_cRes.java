/*
 * Shows the signed-in user's saved restaurants as a paged list, ten per request. The first fetch
 * starts the first time the fragment is visible after its view is built. After that, the swipe
 * gesture and the reload link restart from page one, while auto-loading at the list end requests
 * the page in p. Each successful response updates one shared list behind the adapter, advances p
 * and picks between the empty view, the no-more footer and further loading. Tapping a row opens
 * that restaurant's detail screen with its uuid.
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

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_cRes;
import com.Lorritia.TubbanClient.BaseClass.BaseFragment;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Collection.Gson_cResList;
import com.Lorritia.TubbanClient.Gson.Collection.cList;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.RestaurantDetail;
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
 * Acts as its own XListView listener, so reaching the end of the list calls onLoadMore here.
 */
public class Fragment_cRes extends BaseFragment implements XListView.IXListViewListener{

    private View view;
    /**
     * Becomes true only once getView has looked up every view, so setUserVisibleHint cannot start
     * a load before then.
     */
    private Boolean isprepare = false;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout relative_loading;
    private ImageView LoadImageView;
    private AnimationDrawable animationDrawable;

    private XListView listView;
    private List<cList> list;
    private Adapter_ListView_cRes adapter;
    /**
     * Next page to fetch. Refresh resets it to 1 and each successful response increments it.
     */
    private int p = 1;

    private String response;
    private RelativeLayout relative_nocontent;
    private TextView textView_nocontent;
    private ImageView imageView_nocontent;

    /**
     * Left empty unless the stored login record has code "0".
     */
    private String uid = "";

    private RelativeLayout relatview_nonetwork;
    private TextView textView_reload;

    private View footView;
    private TextView textView_nomore;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cres, null);
        listView = (XListView) view.findViewById(R.id.listview);
        relative_nocontent= (RelativeLayout) view.findViewById(R.id.relative_nocontent);
        textView_nocontent= (TextView) view.findViewById(R.id.textview_no_content);
        imageView_nocontent= (ImageView) view.findViewById(R.id.imageview_no_content);
        textView_nocontent.setText(R.string.nomore_collection_res);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_nocollection);

        // The footer is attached once, before setAdapter, and only the visibility of its no-more
        // text changes afterwards.
        footView = LayoutInflater.from(context).inflate(R.layout.no_more, null);
        textView_nomore= (TextView) footView.findViewById(R.id.textview_no_more);

        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A swipe restarts from page one.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });
        relative_loading= (RelativeLayout) view.findViewById(R.id.relative_loading);
        LoadImageView= (ImageView) view.findViewById(R.id.loadingImageView);
        animationDrawable= (AnimationDrawable) LoadImageView.getBackground();

        relatview_nonetwork= (RelativeLayout) view.findViewById(R.id.relative_nonetwork);
        textView_reload= (TextView) view.findViewById(R.id.textview_click_reload);
        // From the no-network view, the reload link brings back the loading animation and fetches
        // page one again.
        textView_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
            }
        });
        listView.setPullRefreshEnable(false);//让XListView不可以下拉刷新，XListView既有下拉刷新，也有上拉加载
        listView.setIsPull(false);//让swipeRefreshLayout可以拉下刷新并有刷新动画
        listView.setAutoLoadEnable(true);//让自动加载生效
        listView.setXListViewListener(this);
        // Load-more is enabled only after a response fills a whole page.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(getTime());

        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The swipe gesture works only while row 0 is the first visible row; elsewhere a
                // downward drag just scrolls the list.
                if(firstVisibleItem == 0 ){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // The same list object goes to the adapter; loadNetData mutates it in place and then
        // notifies the adapter.
        list=new ArrayList<>();
        adapter=new Adapter_ListView_cRes(list, context);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        // Must run before the first load, since every request carries uid.
        initUid();
        isprepare = true;
        setListener();
        return view;
    }

    /**
     * Label for the list's last-refresh time, in month-day and 24-hour form.
     */
    private String getTime(){
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private void initUid()
    {
        // Reads the saved login JSON; uid is taken only when its code is "0".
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
                // Both lookups go through parent.getAdapter(), so the position is resolved by the
                // list view's own adapter, counting any header or footer rows.
                if (!CommonUtil.isEmpty((cList)parent.getAdapter().getItem(position))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", ((cList) parent.getAdapter().getItem(position)).getUuid());
                    SwitchPageHelper.startOtherActivity(context, RestaurantDetail.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initViewData(View view) {

    }

    /**
     * Makes the lazy first load in setUserVisibleHint run once per fragment instance.
     */
    boolean isInit=false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only for the first visible moment after getView; later visibility changes trigger
        // nothing.
        if(isVisibleToUser&&isprepare&&!isInit){
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Refresh();
            isInit=true;
        }
    }

    /**
     * Empty because the XListView's pull-to-refresh is disabled; the SwipeRefreshLayout handles
     * refreshing.
     */
    @Override
    public void onRefresh() {

    }

    private void Refresh(){
        // With p back at 1, the handler clears old rows before adding, so refreshing replaces the
        // list.
        p = 1;
        loadNetData(p);
    }

    @Override
    public void onLoadMore() {
        // Uses p as already advanced by earlier successful loads.
        loadNetData(p);
    }

    /**
     * Stops both XListView loading states and records the current time as the refresh time.
     */
    private void  onLoad() {
        listView.stopRefresh();

        listView.stopLoadMore();

        listView.setRefreshTime(getTime());
    }

    /**
     * page is a captured copy, so the response checks the page it asked for even after p has been
     * incremented.
     */
    private void loadNetData(final int page) {
        NetManager.getResCollectionList(RequestHelper.getUserCollectRes(uid, "10", page + ""), new NetClientHandler(context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Advanced only on success, so a failed load-more asks for the same page next
                // time.
                p++;
                Gson_cResList gsonMap = MyApplication.gson.fromJson(response, Gson_cResList.class);
                // Saves the server's total count of saved restaurants.
                MyApplication.updataSharePrefsData("num_res",gsonMap.getData().getPager().getTotal());
                if (page == 1) {
                    list.clear();
                }
                list.addAll(gsonMap.getData().getList());
                int count = gsonMap.getData().getList().size();
                // Page size 10: 37 rows give 37 % 10 = 7, meaning the last page was partial, so
                // the footer shows and loading stops. 30 rows after a fetch of 10 keep loading on.
                // 30 rows after a fetch of 0 stop it.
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
                // The no-network view is shown only if the list is empty; existing rows stay
                // visible after a failed fetch.
                if(list.size()==0) {
                    relatview_nonetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Hides every loading indicator and the no-network view, then stops the
                // XListView's refresh and load-more states.
                relatview_nonetwork.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                relative_loading.setVisibility(View.GONE);
                animationDrawable.stop();
                onLoad();
            }
        });
    }
}
