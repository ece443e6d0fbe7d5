/*
 * Builds the app's home screen: a banner carousel, two topic grids and a restaurant list inside a
 * scroll view with swipe-to-refresh, plus a search bar child fragment. onCreateView inflates the
 * layout once, finds the widgets, attaches adapters and listeners, and registers a receiver for
 * city-switch broadcasts. The first load waits until setUserVisibleHint reports the page visible.
 * loadTopicData reads the current city from the local database, fetches topics and sorts them by
 * type into three lists that the adapters share, and then calls loadNetData for the nearby
 * restaurants. A Handler advances the carousel on a fixed delay until onDestroy clears it.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ImageAdapter.ImageAdapter_topic;
import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_Listview_Res;
import com.Lorritia.TubbanClient.BaseClass.BaseLazyFragment;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.ResFilter.Gson_ResFilter;
import com.Lorritia.TubbanClient.Gson.ResFilter.Gson_topic;
import com.Lorritia.TubbanClient.Gson.ResFilter.ResList;
import com.Lorritia.TubbanClient.Gson.ResFilter.topicList;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.LocationHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.ChildViewPager;
import com.Lorritia.TubbanClient.MyView.MuliPic;
import com.Lorritia.TubbanClient.MyView.MyGridView;
import com.Lorritia.TubbanClient.MyView.MyListView;
import com.Lorritia.TubbanClient.MyView.MySwipeRefresh;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.ChineseCooking;
import com.Lorritia.TubbanClient.TestActivity.Cooking;
import com.Lorritia.TubbanClient.TestActivity.LocalCooking;
import com.Lorritia.TubbanClient.TestActivity.RestaurantDetail;
import com.Lorritia.TubbanClient.TestActivity.SpecialCooking;
import com.Lorritia.TubbanClient.TestActivity.TopicBanner;
import com.Lorritia.TubbanClient.TestActivity.TopicFood;
import com.Lorritia.TubbanClient.TestActivity.TopicRes;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.db.CurrencyCity;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the category entries and the "check more" link, and single taps on the banner
 * carousel through ChildViewPager's single-touch callback.
 */
public class Fragment_HomePage extends BaseLazyFragment implements View.OnClickListener, ChildViewPager.OnSingleTouchListener {
    private View view;
    /**
     * Inflated apart from view and handed to the XScrollView, so every content widget is looked up
     * here, while the swipe layout and debug button are looked up in view.
     */
    private View contentView;//二级View
    private MySwipeRefresh swipeRefreshLayout;
    /**
     * The loading overlay (relative_loading) and this animated image are shown together before a
     * load and hidden together in the topic request's onFinish.
     */
    private ImageView LoadImageView;
    private AnimationDrawable animationDrawable;
    private RelativeLayout relative_loading;
    private LinearLayout linear_dots, linear_content, linear_topres, linear_topfood, linear_featured_topics, linear_food, linear_chinese_food, linear_local_specialties,
            linear_res;
    /**
     * Shared by every carousel dot; it is created in initData, before any dot is built.
     */
    ViewGroup.LayoutParams params;
    private MyListView listView;
    private Adapter_Listview_Res adapter;
    private Button btn;//Debug工具
    /**
     * Backing list of the restaurant adapter; it is cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private List<ResList> list;
    private String lon, lat;
    /**
     * Rows from CurrencyCity.fromDb; loadTopicData takes the city id and name from the first row,
     * and loadNetData skips its request when the list is empty.
     */
    private List<Map<String, Object>> selectList;
    private String current_city_id, city_name;
    /**
     * All three are filled from one topic response, split by type; the grid adapters hold these
     * same instances, so reloads clear and refill them rather than replace them.
     */
    private List<topicList> topResList, bannerList, foodList;
    private ImageAdapter_topic adapter_topres, adapter_topfood;
    private MyGridView gridView_topres, gridView_food;
    private TextView textView_topfood, textView_checkmore;
    /**
     * One ImageView per banner, shared with adapter1, and rebuilt on every topic load.
     */
    private List<ImageView> imageViewList;//顶部ViewPager的图片
    private ChildViewPager myviewPager;//轮盘
    private MuliPic.PagerViewAdapter adapter1;//Viewpager的适配器
    private FragmentManager fragmentManager;
    private XScrollView xScrollView;
    private Fragment_SearchBar fragment_searchBar;
    /**
     * Stays null until startAutoFlowTimer runs; a non-null value is what stops a reload from
     * starting a second auto-scroll chain.
     */
    private  Handler handler;
    private ViewPager viewPager;
    /**
     * Cleared after the first visible load so that later visibility changes do not reload.
     */
    boolean isfirst=true;//表示是否第一次进入
    private IntentFilter filter;
    private MyReceiver myReceiver;
    private boolean isPrepared;//懒加载标记
    private View view_mypager;//包裹轮盘的viewGroup
    /**
     * Delay in milliseconds between automatic carousel steps.
     */
    private int timeSpan = 3000;//轮盘滚动的时间间隔

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs each onCreateView call under the "homepager" tag.
        LogPrint.iPrint(null, "homepager", "oncreateview");

        // The inflated view is cached, so a recreated view hierarchy returns the same view and the
        // setup below, including receiver registration, runs once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_homepage, null);
            // initView must run before lazyLoad, because setListener and initData use the widgets
            // it finds.
            initView();
            isPrepared = true;
            lazyLoad();
            // initReceiver creates the receiver and filter that registerReceiver passes to the
            // context, so it has to come first.
            initReceiver();
            initSearchBar();
            registerReceiver();
        }

        return view;

    }

    /**
     * Adds the search bar as a child fragment in R.id.fragment_search_bar, with map opening
     * enabled.
     */
    private void initSearchBar() {
        if (fragment_searchBar == null) {
            fragment_searchBar = new Fragment_SearchBar();
            fragment_searchBar.canOpenMap(true);
        }
        if (fragmentManager == null) {//如果未初始化fragmentManager，对其进行初始化
            fragmentManager = getChildFragmentManager();
        }


        // The isAdded check keeps a repeated call from replacing a search bar that is already
        // attached.
        if (!fragment_searchBar.isAdded()) {//如果该fragment未初始化：创建

            fragmentManager.beginTransaction().replace(R.id.fragment_search_bar, fragment_searchBar, "fragment-serarchBar").commit();//創建fragement
        }
    }

    /**
     * The filter holds one action, the city-switch broadcast that MyReceiver reacts to.
     */
    private void initReceiver() {
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            filter = new IntentFilter();
            filter.addAction("com.tubban.client.brocast_currentcity_switch");
        }
    }

    @Override
    protected void lazyLoad() {
        setListener();
        initData();

    }

    @Override
    protected void initView() {
        // Inflated with no parent and then placed into the XScrollView by setView.
        contentView = LayoutInflater.from(context).inflate(R.layout.homepage_content, null);
        xScrollView = ((XScrollView) view.findViewById(R.id.xScrollView));
        xScrollView.setView(contentView);
        // Every pull feature of the XScrollView is turned off; refreshing comes from the
        // surrounding swipeRefreshLayout instead.
        xScrollView.setIsPull(false);
        xScrollView.setPullLoadEnable(false);
        xScrollView.setAutoLoadEnable(false);
        xScrollView.setPullRefreshEnable(false);
        myviewPager = (ChildViewPager) contentView.findViewById(R.id.viewpager);
        linear_dots = (LinearLayout) contentView.findViewById(R.id.linear_dots);
        view_mypager = contentView.findViewById(R.id.mybanner);
        linear_topfood = (LinearLayout) contentView.findViewById(R.id.linear_topfood);
        gridView_food = (MyGridView) contentView.findViewById(R.id.gridview_food);
        textView_topfood = (TextView) contentView.findViewById(R.id.textview_food);
        linear_topres = (LinearLayout) contentView.findViewById(R.id.linear_topres);
        gridView_topres = (MyGridView) contentView.findViewById(R.id.gridview_topres);
        linear_food = (LinearLayout) contentView.findViewById(R.id.linear_food);
        linear_chinese_food = (LinearLayout) contentView.findViewById(R.id.linear_chinnese_food);
        linear_local_specialties = (LinearLayout) contentView.findViewById(R.id.linear_local_specialties);
        linear_featured_topics = (LinearLayout) contentView.findViewById(R.id.linear_featured_topics);
        listView = (MyListView) contentView.findViewById(R.id.myListview);
        linear_res = (LinearLayout) contentView.findViewById(R.id.linear_res);
        textView_checkmore = (TextView) contentView.findViewById(R.id.textview_checkmore);
        linear_content = (LinearLayout) contentView.findViewById(R.id.linear_content);
        relative_loading = (RelativeLayout) contentView.findViewById(R.id.relative_loading);
        LoadImageView = (ImageView) contentView.findViewById(R.id.loadingImageView);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) LoadImageView.getBackground();
        swipeRefreshLayout = (MySwipeRefresh) view.findViewById(R.id.swiperefreshLayout);
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A swipe reloads the topics, which in turn reloads the restaurants; onFinish of the topic
        // request ends the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadTopicData();

            }
        });
        btn = (Button) view.findViewById(R.id.debug_btn);
        // The debug button shows only in debug builds.
        if (BuildConfig.DEBUG) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The adapter wraps this list, so later loads only refresh its contents.
        list = new ArrayList<ResList>();
        adapter = new Adapter_Listview_Res(list, context);
        listView.setAdapter(adapter);
        // Focus is turned off on the list, grids and pager so that none of them takes focus inside
        // the scroll view.
        listView.setFocusable(false);
        gridView_topres.setFocusable(false);
        gridView_food.setFocusable(false);
        myviewPager.setFocusable(false);

        imageViewList = new ArrayList<>();
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myviewPager.setAdapter(adapter1);

        bannerList = new ArrayList<>();
        foodList = new ArrayList<>();
        topResList = new ArrayList<>();
        // The food and restaurant-topic grids share one adapter class and differ only in the last
        // argument, 1 or 2.
        adapter_topfood = new ImageAdapter_topic(context, foodList, 1);
        adapter_topres = new ImageAdapter_topic(context, topResList, 2);
        adapter1 = new MuliPic.PagerViewAdapter(context, imageViewList);
        gridView_food.setAdapter(adapter_topfood);
        gridView_topres.setAdapter(adapter_topres);

        myviewPager.setOnSingleTouchListener(this);
        // A tapped food topic opens TopicFood with its title, portal URL, id, cover and slogan.
        gridView_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("title", foodList.get(i).getName());
                bundle.putString("portal_url", foodList.get(i).getPortal_url());
                bundle.putString("topic_id",foodList.get(i).getId());
                bundle.putString("cover", foodList.get(i).getCover());
                bundle.putString("slogan", foodList.get(i).getSlogan());
                SwitchPageHelper.startOtherActivity(context, TopicFood.class, bundle);
            }
        });
        // A tapped restaurant topic opens TopicRes with the same five keys.
        gridView_topres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", topResList.get(i).getId());
                bundle.putString("title", topResList.get(i).getName());
                bundle.putString("portal_url", topResList.get(i).getPortal_url());
                bundle.putString("cover", topResList.get(i).getCover());
                bundle.putString("slogan", topResList.get(i).getSlogan());
                SwitchPageHelper.startOtherActivity(context, TopicRes.class, bundle);
            }
        });
        // The restaurant is read through the adapter, and a null item opens nothing; otherwise its
        // uuid goes to RestaurantDetail.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResList resList = (ResList) parent.getAdapter().getItem(position);
                if (resList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", resList.getUuid());
                    SwitchPageHelper.startOtherActivity(context, RestaurantDetail.class, bundle);
                }

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isfirst && view != null) {
            // The overlay and animation shown here are hidden in loadTopicData's onFinish.
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            loadTopicData();
            isfirst = false;
        }
    }

    /**
     * Needs selectList and current_city_id from loadTopicData, which is the only caller and calls
     * it after its topics succeed; with an empty selectList nothing is requested.
     */
    private void loadNetData(int method) {
        if (selectList.size() != 0) {
            LocationHelper.LatLon latLon = LocationHelper.getLocation(context);
            lon = latLon.lon;
            lat = latLon.lat;
            // If the location lookup reports an error, the adapter switches to no-distance mode
            // for the rows that follow.
            if (latLon.isErr)
                adapter.setNoDistanceMode(true);
            else adapter.setNoDistanceMode(false);
            NetManager.getHomePageResInfo(RequestHelper.getRestaurantsInfo(lon, lat,
                            current_city_id),
                    new NetClientHandler(context) {
                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            // The parsed rows replace the previous contents of list, and the
                            // "check more" link appears only after a successful load.
                            Gson_ResFilter gson_resFilter = MyApplication.gson.fromJson(response, Gson_ResFilter.class);
                            list.clear();
                            list.addAll(gson_resFilter.getData().getList());
                            adapter.notifyDataSetChanged();
                            textView_checkmore.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStateFaile(String code, String message) {
                            super.onStateFaile(code, message);
                            // A failed state hides "check more", so the link never leads on from a
                            // failed list.
                            textView_checkmore.setVisibility(View.GONE);
                        }
                    });

        }
    }


    /**
     * Each call rereads the city from the database, so a city-switch broadcast or a swipe picks up
     * the newly selected city.
     */
    private void loadTopicData() {
        selectList = CurrencyCity.fromDb();
        // Reads row 0 of selectList, so the database query is expected to return at least one
        // city.
        current_city_id = selectList.get(0).get("id").toString();
        city_name = selectList.get(0).get("name").toString();
        // The current city id is passed to the topic request along with its other fixed arguments.
        NetManager.getTopicCitySpecials(RequestHelper.getTopCitySpecials("1", "20",
                        current_city_id, "0"),
                new NetClientHandler(context) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Gson_topic gson_topic = MyApplication.gson.fromJson(response, Gson_topic.class);
                        bannerList.clear();
                        foodList.clear();
                        topResList.clear();
                        // The restaurant section is hidden when the response holds no topics.
                        if (gson_topic.getData().getList().size() != 0) {
                            linear_res.setVisibility(View.VISIBLE);
                        } else
                            linear_res.setVisibility(View.GONE);
                        // Type "3" goes to the banner, type "1" to the food grid and any other
                        // type to the restaurant-topic grid; for example, types 3, 1, 2, 1 give
                        // one banner, two foods and one restaurant topic.
                        for (int i = 0; i < gson_topic.getData().getList().size(); i++) {
                            if (gson_topic.getData().getList().get(i).getType().equals("3"))
                                bannerList.add(gson_topic.getData().getList().get(i));
                            else if (gson_topic.getData().getList().get(i).getType().equals("1")) {
                                foodList.add(gson_topic.getData().getList().get(i));
                            } else topResList.add(gson_topic.getData().getList().get(i));
                        }

                        if (bannerList.size() != 0) {
                            // Old images and dots are cleared first, or a reload would add a
                            // second set of them.
                            imageViewList.clear();
                            view_mypager.setVisibility(View.VISIBLE);
                            Log.d("myviewPager",bannerList.size()+"");
                            linear_dots.removeAllViews();
                            for (int i = 0; i < bannerList.size(); i++) {//添加轮盘的图片
                                ImageView imageView = new ImageView(context);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                Picasso.with(context).load(CoverHelper.getCoverString_400(bannerList.get
                                        (i).getCover())).
                                        config(Bitmap.Config.RGB_565).
                                        placeholder(R.drawable.default_topic).error(R.drawable.default_topic)
                                        .into(imageView);
                                imageViewList.add(imageView);
                                // Dots are drawn only with two or more banners, which makes the
                                // dot count equal to the banner count that selectDots expects.
                                if(bannerList.size()>1){
                                    ImageView dot = new ImageView(context);
                                    dot.setImageResource(R.drawable.dot_no);
                                    dot.setPadding(7, 10, 7, 10);
                                    dot.setLayoutParams(params);
                                    linear_dots.addView(dot);
                                }
                            }
                            // The listener is replaced on each load and reads bannerList, which is
                            // refilled in place, so it always sees the current banners.
                            myviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int i, float v, int i1) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // The page index can be far past the banner count, so it is
                                    // reduced first; with 3 banners, page 301 highlights dot 1.
                                    if(bannerList.size()>1)selectDots(position%bannerList.size());
                                }

                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }
                            });
                            // adapter1 holds imageViewList, so notifying it and setting it again
                            // makes the pager show the rebuilt images.
                            adapter1.notifyDataSetChanged();
                            myviewPager.setAdapter(adapter1);
                            // Starting at index 300 lets the banner scroll backward as well as
                            // forward. The index is only ever used modulo bannerList.size(). It is
                            // rounded down to a multiple of bannerList.size(), so the first banner
                            // shows, which matches selectDots(0) below.
                            myviewPager.setCurrentItem(300 - 300 % bannerList.size());
                            if(bannerList.size()>1) {
                                selectDots(0);
                                // The timer starts only once per fragment; a later load with new
                                // banners reuses the chain that is already running.
                                if(handler==null)startAutoFlowTimer();
                            }

                        } else
                            view_mypager.setVisibility(View.GONE);
                        if (foodList.size() != 0) {
                            linear_topfood.setVisibility(View.VISIBLE);
                            // The food section's title is built from the current city name.
                            textView_topfood.setText("|  " + city_name + "特色美食");
                            adapter_topfood.notifyDataSetChanged();
                        } else
                            linear_topfood.setVisibility(View.GONE);
                        // The restaurant-topic grid shows only when some topics fell into that
                        // list.
                        if (topResList.size() != 0) {
                            linear_topres.setVisibility(View.VISIBLE);
                            adapter_topres.notifyDataSetChanged();
                        } else
                            linear_topres.setVisibility(View.GONE);
                        // The restaurant list is fetched only after the topics succeed, which
                        // ensures selectList and current_city_id are already set.
                        loadNetData(1);
                    }

                    @Override
                    public void onFinish() {
                        swipeRefreshLayout.setRefreshing(false);
                        relative_loading.setVisibility(View.GONE);
                        animationDrawable.stop();
                    }
                });

    }

    @Override
    protected void setListener() {
        linear_food.setOnClickListener(this);
        linear_chinese_food.setOnClickListener(this);
        linear_local_specialties.setOnClickListener(this);
        linear_featured_topics.setOnClickListener(this);
        textView_checkmore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.textview_checkmore:
                bundle.putInt("from", 1);
                SwitchPageHelper.startOtherActivity(context, Cooking.class, bundle);
                break;
            case R.id.linear_food:
                bundle.putInt("from", 1);
                SwitchPageHelper.startOtherActivity(context, Cooking.class, bundle);
                break;
            case R.id.linear_chinnese_food:
                bundle.putInt("from", 2);
                SwitchPageHelper.startOtherActivity(context, ChineseCooking.class, bundle);
                break;
            case R.id.linear_local_specialties:
                bundle.putInt("from", 3);
                SwitchPageHelper.startOtherActivity(context, LocalCooking.class, bundle);
                break;
            case R.id.linear_featured_topics:
                bundle.putInt("from", 4);
                SwitchPageHelper.startOtherActivity(context, SpecialCooking.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Setting handler to null means a later load would create a new timer.
            handler = null;
        }
    }

    /**
     * The receiver is registered on the context, not the fragment, so it keeps firing until
     * unRegisterReceiver runs.
     */
    private void registerReceiver() {
        context.registerReceiver(myReceiver, filter);
    }

    private void unRegisterReceiver() {
        context.unregisterReceiver(myReceiver);
    }

    /**
     * Inner class, so it can reach the fragment's views and reload its data.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.tubban.client.brocast_currentcity_switch".equals(action)) {
                // A null adapter means initData has not run yet, so the reload is skipped.
                if(adapter != null) {
                    relative_loading.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    loadTopicData();
                }
            }
        }
    }

    @Override
    public void onSingleTouch() {
        Bundle bundle = new Bundle();
        // The index found here picks which banner's title, portal URL, cover and slogan are sent
        // to TopicBanner.
        int position = myviewPager.getCurrentItem()%bannerList.size();
        bundle.putString("title", bannerList.get(position).getName());
        bundle.putString("portal_url", bannerList.get(position).getPortal_url());
        bundle.putString("cover", bannerList.get(position).getCover());
        bundle.putString("slogan", bannerList.get(position).getSlogan());
        SwitchPageHelper.startOtherActivity(context, TopicBanner.class, bundle);
    }
    /**
     * Resets every dot to the plain image and then highlights one; position must be below the
     * number of dots.
     */
    private void selectDots(int position) {
        for (int j = 0; j < linear_dots.getChildCount(); j++) {
            ((ImageView) linear_dots.getChildAt(j)).setImageResource(R.drawable.dot_no);
        }
        ((ImageView) linear_dots.getChildAt(position)).setImageResource(R.drawable.dot_orange);
    }

    /**
     * Each message moves the pager forward by one page and queues the next message timeSpan later,
     * so the chain runs until onDestroy removes the messages.
     */
    private void startAutoFlowTimer() {// 自动轮播启用开始...用一个handler发送轮播消息
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The page index only grows, and the modulo mapping in the other methods keeps it
                // pointing at a real banner.
                myviewPager
                        .setCurrentItem(myviewPager.getCurrentItem() + 1);
                // The next message is taken from the field handler, which holds this same Handler
                // while the chain is running.
                Message msg_next = handler.obtainMessage(0);
                sendMessageDelayed(msg_next, timeSpan);
            }
        };

        // The first step waits a full timeSpan, so the first banner stays on screen for one
        // interval.
        Message msg = handler.obtainMessage(0);
        handler.sendMessageDelayed(msg, timeSpan);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores a ViewPager given from outside in the viewPager field.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
