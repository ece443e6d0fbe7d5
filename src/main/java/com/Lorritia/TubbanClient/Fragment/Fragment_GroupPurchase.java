/*
 * Displays a paged list of group-buy meals, fetched with one shared filter object and drawn
 * through one adapter. onCreateView binds the views and the four PopManager filter switches,
 * builds an empty list and adapter, and attaches a search bar, but the first request waits until
 * setUserVisibleHint reports the fragment visible. Every fetch goes through pullNetData, which
 * writes location onto params and, on success, merges results, advances page and decides from the
 * list size whether more pages exist. A filter change, a city-switch broadcast, a swipe or the
 * reload button restart from page 1, while load-more reuses the advanced page.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Groupon;
import com.Lorritia.TubbanClient.BaseClass.BaseLazyFragment;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Groupon.Gson_Meals;
import com.Lorritia.TubbanClient.Gson.Groupon.MealList;
import com.Lorritia.TubbanClient.Helper.LocationHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.List2PopWindow;
import com.Lorritia.TubbanClient.MyView.ListPopWindow;
import com.Lorritia.TubbanClient.MyView.MultiPopWindow;
import com.Lorritia.TubbanClient.MyView.PopManager;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.Groupon_Detail;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.db.CacheDb;
import com.Lorritia.TubbanClient.javabean.Filter_Restaurant;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 团购页面
 */
public class Fragment_GroupPurchase extends BaseLazyFragment implements PopManager.onSwitchChangeListener, XListView.IXListViewListener {
    private View view;

    private XListView listView;

    private TextView textView_reload;

    //popwindow
    ListPopWindow food;
    List2PopWindow district;
    ListPopWindow sort;
    MultiPopWindow filter;

    private RelativeLayout relative_nocontent, relative_nonetwork;

    private TextView textView_nocontent;

    private ImageView imageView_nocontent;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout relative_loading;

    private View footView;

    private ImageView LoadImageView;

    private TextView textView_nomore;

    private AnimationDrawable animationDrawable;

    private Adapter_ListView_Groupon adapter;

    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so replacing it also needs a new adapter, as initData does.
     */
    private List<MealList> list;

    Fragment_SearchBar fragment_searchBar;
    FragmentManager fragmentManager;

    PopManager pop;

    private boolean isPrepared;

    private int loadType = 0;

    //是否为缓存数据
    boolean isLocalData = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root layout is inflated only once and reused if onCreateView runs again, but
        // initView still re-binds every child view on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_grouppuchase, container, false);
        }


        // initView must run before lazyLoad, because setListener uses pop and initData uses
        // listView, both created there.
        initView();
        isPrepared = true;
        lazyLoad();
        initSearchBar();
        // initReceiver must come before registerReceiver, which skips registration while
        // myReceiver is still null.
        initReceiver();
        registerReceiver();
        return view;

    }

    private void initSearchBar() {
        // The search bar and child manager are created lazily, and the replace is committed only
        // when the fragment is not yet added, so a repeated onCreateView does not add it twice.
        if (fragment_searchBar == null)
            fragment_searchBar = new Fragment_SearchBar();
        if (fragmentManager == null)
            fragmentManager = getChildFragmentManager();
        if (!fragment_searchBar.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_search_bar, fragment_searchBar, "fragment-serarchBar").commit();
        }
    }

    Handler handler = new Handler();
    IntentFilter intent_filter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    private void unRegisterReceiver() {
        // Pairs with registerReceiver in onCreateView; the null check skips unregistering when
        // initReceiver never ran.
        if (myReceiver != null) {
            context.unregisterReceiver(myReceiver);
        }
    }

    private void registerReceiver() {
        if (myReceiver != null)
            context.registerReceiver(myReceiver, intent_filter);
    }

    MyReceiver myReceiver;

    private void initReceiver() {
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            intent_filter = new IntentFilter();
            // Only the city-switch action is registered; onReceive compares the same string again
            // before acting.
            intent_filter.addAction("com.tubban.client.brocast_currentcity_switch");
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {

            String action = intent.getAction();
            if ("com.tubban.client.brocast_currentcity_switch".equals(action)) {
                setCity();
                // On a city switch the old results are dropped before the refetch: page returns to
                // 1, the list is emptied and redrawn, load-more and the no-more footer are turned
                // off, and the loading animation runs until onFinish hides it. The adapter check
                // skips all of this until initData has built the list and adapter.
                if (adapter != null) {
                    page = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    params.setP("" + page);
                    listView.setPullLoadEnable(false);
                    textView_nomore.setVisibility(View.GONE);
                    relative_loading.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    Refresh();
                }
            }

        }
    }

    /**
     * Next page to request, starting at 1; pullNetData increments it after each successful
     * response, so once page 1 arrives it holds 2 for the next onLoadMore.
     */
    int page = 1;

    /**
     * Left empty because XListView pull-to-refresh is disabled in initData; refreshing comes from
     * the SwipeRefreshLayout instead.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Restarts paging at page 1 without clearing the list; the response replaces the list only if
     * it contains items.
     */
    private void Refresh() {
        page = 1;
        params.setP("" + page);
        pullNetData(page);
    }

    @Override
    public void onLoadMore() {
        // Requests the page the last success advanced to, e.g. page 3 after pages 1 and 2 have
        // loaded.
        params.setP("" + page);
        pullNetData(page);
    }

    @Override
    protected void lazyLoad() {
        setListener();
        setCity();
        initData();
    }


    @Override
    protected void initView() {
        this.listView = (XListView) view.findViewById(R.id.listview);
        this.food = (ListPopWindow) view.findViewById(R.id.switch_check_1);
        this.district = (List2PopWindow) view.findViewById(R.id.switch_check_2);
        this.sort = (ListPopWindow) view.findViewById(R.id.switch_check_3);
        this.filter = (MultiPopWindow) view.findViewById(R.id.switch_check_4);

        this.relative_nocontent = (RelativeLayout) view.findViewById(R.id.relative_nocontent);
        this.textView_nocontent = (TextView) view.findViewById(R.id.textview_no_content);
        this.imageView_nocontent = (ImageView) view.findViewById(R.id.imageview_no_content);

        relative_nonetwork = (RelativeLayout) view.findViewById(R.id.relative_nonetwork);
        textView_reload = (TextView) view.findViewById(R.id.textview_click_reload);
        // The reload button on the no-network panel restarts from page 1 and shows the loading
        // overlay that onFinish later hides.
        textView_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
            }
        });

        footView = LayoutInflater.from(context).inflate(R.layout.no_more, null);
        this.textView_nomore = (TextView) footView.findViewById(R.id.textview_no_more);
        // The footer is added here, before initData calls setAdapter, since older Android ListView
        // versions reject footers added after an adapter is set.
        listView.addFooterView(footView);

        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Refresh();
            }
        });

        this.relative_loading = (RelativeLayout) view.findViewById(R.id.relative_loading);
        this.LoadImageView = (ImageView) view.findViewById(R.id.loadingImageView);
        // The loading image's background must be an AnimationDrawable or this cast throws.
        animationDrawable = (AnimationDrawable) LoadImageView
                .getBackground();

        //绑定popwindow各个组件
        pop = new PopManager(context);
        // PopManager drives the four filter switches and supplies the filter object; params keeps
        // a reference to it so page and location can be written onto it before each request.
        pop.init(food, district, sort, filter);

        latlon = LocationHelper.getLocation(context);
        pop.setLatlon(latlon);


        params = pop.getParams();
    }

    Filter_Restaurant params;

    LocationHelper.LatLon latlon;

    @Override
    protected void initData() {
        list = new LinkedList<MealList>();
        adapter = new Adapter_ListView_Groupon(list, context);
        // Automatic load-more stays on but pull-load starts disabled; pullNetData enables it only
        // when the list size is a nonzero multiple of 20.
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setIsPull(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击之后跳转
                MealList mealList = (MealList) parent.getAdapter().getItem(position);

                if (!CommonUtil.isEmpty(mealList)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mealList.getId());
                    SwitchPageHelper.startOtherActivity(context, Groupon_Detail.class, bundle);
                }
            }
        });
        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only while the first row is at the top, so dragging
                // down mid-list scrolls the list instead of starting a refresh.
                if (firstVisibleItem == 0)
                    swipeRefreshLayout.setEnabled(true);
                else
                    swipeRefreshLayout.setEnabled(false);
            }
        });
        listView.setXListViewListener(this);
    }


    /**
     * Set after the first visible load so later visibility changes do not refetch.
     */
    boolean isInit = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogPrint.iPrint(null, "setUserVisibleHint", "zhixing");
        if(isVisibleToUser){
            LogPrint.iPrint(null,"setUserVisibleHint","可见");
            // listView is null when the hint arrives before onCreateView; then the load is skipped
            // and isInit stays false, so a later visible hint triggers it.
            if(!isInit&&listView!=null){
                relative_loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
                isInit = true;
            }
        }

    }
    //加载本地数据
    private void loadLocalData() {
        isLocalData = true;
        String response = CacheDb.loadDb(context, "grouppurchase_list");
        if (response != null && !"".equals(response)) {

            Gson_Meals gson_meals = MyApplication.gson.fromJson(response, Gson_Meals.class);
            list.clear();
            list.addAll(gson_meals.getData().getList());
            // A cached list shorter than 20 is treated as the last page; the no-more footer
            // appears only if it holds at least one item.
            if (gson_meals.getData().getList().size() < 20) {
                listView.setPullLoadEnable(false);
                if (gson_meals.getData().getList().size() > 0)
                    textView_nomore.setVisibility(View.VISIBLE);
            } else {
                listView.setPullLoadEnable(true);
                textView_nomore.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects the empty-state text and image; onSwitchChange sets it to 2 and nothing sets it
     * back, so after any filter change an empty result shows the no-match message.
     */
    private int showType = 1;//显示类型 :1-列表刷新 2-筛选刷新

    private void pullNetData(final int method) {
        // Location is re-read on every request; when it reports an error the adapter hides
        // distances, while the returned lat and lon are still sent.
        latlon = LocationHelper.getLocation(context);
        params.setLon(latlon.lon);
        params.setLat(latlon.lat);
        if (latlon.isErr)
            adapter.setNoDistance(true);
        else
            adapter.setNoDistance(false);
        NetManager.pullMealsFilter(params, new NetClientHandler(context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // page advances on every success, even when the response holds no items.
                page++;
                Gson_Meals gson_meals = MyApplication.gson.fromJson(response, Gson_Meals.class);
                // method is the page number passed in; only a page-1 response with items clears
                // the list, so an empty page-1 reply keeps whatever the list already held.
                if ((method == 1) && !CommonUtil.isEmpty(gson_meals.getData().getList())) {
                    list.clear();
                }
                list.addAll(gson_meals.getData().getList());
                int count = gson_meals.getData().getList().size();
                // A page size of 20 is assumed. A remainder means the last page arrived, e.g. 45
                // items gives 45 % 20 = 5, so the footer shows and load-more turns off. A multiple
                // such as 40 may have more, so load-more stays on unless this response was empty,
                // which shows the footer instead.
                if (list.size() == 0) {
                    relative_nocontent.setVisibility(View.VISIBLE);
                    if(showType == 1){
                        textView_nocontent.setText(R.string.nomore_groupbuy);
                        imageView_nocontent.setBackgroundResource(R.drawable.icon_nocontent);
                    }else{
                        textView_nocontent.setText(R.string.noselect_result);
                        imageView_nocontent.setBackgroundResource(R.drawable.icon_noselectresult);
                    }

                    textView_nomore.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                } else if (list.size() % 20 > 0) {
                    textView_nomore.setVisibility(View.VISIBLE);
                    relative_nocontent.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                } else {
                    relative_nocontent.setVisibility(View.GONE);
                    if (count == 0) {
                        listView.setPullLoadEnable(false);
                        textView_nomore.setVisibility(View.VISIBLE);
                    } else {
                        textView_nomore.setVisibility(View.GONE);
                        listView.setPullLoadEnable(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetFaile(int netCode) {
                super.onNetFaile(netCode);
                // The no-network panel is shown only when nothing is loaded; with items already
                // listed, a failure leaves them visible.
                if (list.size() == 0) {
                    relative_nonetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Resets every loading indicator and ends the XListView refresh and load-more
                // states.
                relative_nonetwork.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                relative_loading.setVisibility(View.GONE);
                animationDrawable.stop();
                onLoad();
            }
        });


    }


    @Override
    protected void setListener() {
        pop.setOnSwitchChangeListener(this);
    }

    private void onLoad() {
        // Stamps the refresh time from CommonUtil.getTime() and stops both XListView animations.
        listView.setRefreshTime(CommonUtil.getTime());
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onSwitchChange(Filter_Restaurant params) {
        list.clear();
        page = 1;
        params.setP("" + page);
        adapter.notifyDataSetChanged();
        listView.setPullLoadEnable(false);
        textView_nomore.setVisibility(View.GONE);

        showType = 2;
        relative_loading.setVisibility(View.VISIBLE);
        animationDrawable.start();
        Refresh();
    }

    @Override
    public void onDataComplete(Filter_Restaurant params) {
    }

    private void setCity() {
        // Exceptions from PopManager.setCity are printed and swallowed, so lazyLoad and the
        // city-switch receiver carry on to their later steps.
        try {
            pop.setCity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
