/*
 * Shows a restaurant list fetched page by page from the network, with four pop-up filter bars for
 * category, nearby distance or business district, sort order, and feature checkboxes. onCreateView
 * runs initView, initData, setListener, initSwitch and initParams in that order. initData has to
 * run before the later steps because it creates params, total and mAdapter, and its selectDb call
 * sets mCity, which pullData2 and initParams read. Each filter choice edits the shared
 * Filter_Restaurant params and calls initContentData, which clears the list and fetches page 1
 * again. loadNetData merges each response into total and moves page forward so onLoadMore can ask
 * for the next page.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Switch;
import com.Lorritia.TubbanClient.BaseClass.BaseLazyFragment;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.BusinessDistricts.Gson_BusinessDistricts;
import com.Lorritia.TubbanClient.Gson.BusinessDistricts.Gson_RestaurantList;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Rsubcategory;
import com.Lorritia.TubbanClient.Helper.LocationHelper;
import com.Lorritia.TubbanClient.Helper.MySQLiteOpenHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.List2PopWindow;
import com.Lorritia.TubbanClient.MyView.ListPopWindow;
import com.Lorritia.TubbanClient.MyView.MultiPopWindow;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.RestaurantDetail;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.Filter_Restaurant;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Fragment_Switch extends BaseLazyFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    public final static String FROM = "from";
    /**
     * Category presets read from the "from" argument. initParams turns them into a subcategory id
     * and a switch_1 title. TUANGOU has no case there, so it falls to the default id "0".
     */
    public final static int MEISHI = 1;
    public final static int ZHONGCHAN = 2;
    public final static int BENDITESE = 3;
    public final static int TESEZHUANTI = 4;
    public final static int TUANGOU = 5;
    Gson_commenInfo comInfo;
    XListView mlistview;
    View view;
    /**
     * Stays 0 when no arguments were passed, which also hits the default case in initParams.
     */
    int from = 0;
    ListPopWindow switch_1;
    List2PopWindow switch_2;
    ListPopWindow switch_3;
    MultiPopWindow switch_4;
    /**
     * These lists back the four pop windows in order. Each row is a map whose "title" key is the
     * text shown. data2 holds groups whose "list" key carries their child rows.
     */
    final List<Map<String, Object>> data1 = new LinkedList<>();
    final List<Map<String, Object>> data2 = new LinkedList<>();
    final List<Map<String, Object>> data3 = new LinkedList<>();
    final List<Map<String, Object>> data4 = new LinkedList<>();
    Adapter_ListView_Switch mAdapter;
    Gson_BusinessDistricts gbd;
    List<Gson_BusinessDistricts.Item> district_list;
    City mCity;
    boolean isprepare = false;
    /**
     * Set once the layout is first built. setUserVisibleHint reads it a single time to start the
     * first load and then clears it.
     */
    boolean isInit = false;

    Gson_RestaurantList gson_restaurantList;
    // 筛选条件
    Filter_Restaurant params;
    String key;
    Gson_commenInfo publicInfo;
    LocationHelper.LatLon latlon;
    boolean iscommit = false;
    /**
     * Holds a snapshot of switch_4's checkbox states. It is taken when that popup opens and
     * restored when the bar is tapped again, so changes that were never committed get thrown away.
     */
    Map<Integer, Boolean> temp = new HashMap<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout relative_nocontent;
    private TextView textView_nocontent;
    private ImageView imageView_nocontent;
    private RelativeLayout relative_loading;
    private ImageView loadImageView;
    private AnimationDrawable animationDrawable;
    private RelativeLayout relative_nonetwork;
    private TextView textView_reload;
    private View footView;
    private TextView textView_nomore;
    int pop_height;// 屏幕高度的0.618

    /**
     * The rows the adapter renders. loadNetData replaces or extends them, and initContentData
     * empties them.
     */
    List<Gson_RestaurantList.Item> total;
    /**
     * Distance choices in kilometres. The index matches the row position in the nearby group built
     * by initData2, and index 0 means no distance limit.
     */
    String[] near = new String[]{"全部", "1", "2", "5", "10"};
    /**
     * The number of the next page to request. Refresh resets it to 1, and each successful response
     * adds one.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them from stays 0 and key stays null, and initParams
        // still passes key on through setKey.
        Bundle b = getArguments();
        if (b != null) {
            from = b.getInt("from");
            key = b.getString("key");
            if (!CommonUtil.isEmpty(key)) {
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept, so later calls return the same view without running the
        // setup again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_switch, container, false);
            initView();
            initData();
            setListener();
            initSwitch();
            initParams();
            isInit = true;
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Runs the setup from onCreateView again, minus initView, so it relies on the views found
        // there. initData builds new params, total and mAdapter objects, and initPubInfo appends
        // to the four data lists once more.
        initData();
        setListener();
        initSwitch();
        initParams();
    }

    private void initSwitch() {
        // Fills the pop windows from the saved common info first. pullData2 then adds business
        // districts when its request answers, and initpopWindows sets the arrow icons.
        initPubInfo();
        // 得到二个条件索要的参数，购物圈中单独请求
        pullData2();
        initpopWindows();

    }

    private void initpopWindows() {
        switch_1.setResId_up(R.drawable.filter_up);
        LogPrint.iPrint(null, "resId_down", "2130837828");
        switch_1.setResId_drop(R.drawable.pop_icon_down);
        switch_2.setResId_up(R.drawable.filter_up);
        switch_2.setResId_drop(R.drawable.pop_icon_down);
        switch_3.setResId_up(R.drawable.filter_up);
        switch_3.setResId_drop(R.drawable.pop_icon_down);
        switch_4.setResId_up(R.drawable.filter_up);
        switch_4.setResId_drop(R.drawable.pop_icon_down);
    }

    private void pullData2() {
// With no current city from selectDb, no district request is made, and this path never starts the
// list load. The first load then depends on setUserVisibleHint or a manual refresh.
if (mCity == null ){
    LogPrint.iPrint(null, "当前城市的数据","null");
}else {
    NetManager.pullBusinessDistricts(RequestHelper.getBusinessDistricts(mCity.getId()),
            new NetClientHandler(context) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    // On success the response is parsed, and toListMap appends the district groups
                    // to data2. showIn2pop hands data2 to switch_2, and initContentData starts the
                    // first restaurant load.
                    gbd = MyApplication.gson.fromJson(response, Gson_BusinessDistricts.class);
                    toListMap();
                    showIn2pop();
                    initContentData();
                }
            });
}
    }

    private void initContentData() {
        // Empties the list before refetching so stale rows never sit under new filters. Load-more
        // stays off and the footer stays hidden until loadNetData's response decides them. The
        // loading animation started here is stopped in onFinish.
        total.clear();
        mAdapter.notifyDataSetChanged();
        mlistview.setPullLoadEnable(false);
        textView_nomore.setVisibility(View.GONE);
        relative_loading.setVisibility(View.VISIBLE);
        animationDrawable.start();
        Refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ToastUtils.show(context,"hahaha");
        LogPrint.iPrint(null,"hahaha","xx");

    }

    /**
     * 判断当前fragment是否在前台，如果是且刚初始化则加载数据
     *
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isInit is true only after onCreateView has run, so a visible hint that arrives
            // before the view exists loads nothing here.
            if (isInit) {
                Refresh();
                isInit = false;
            }
        }
    }

    /**
     * 从网络上刷新数据
     *
     * @param method 为1时先清空已有数据
     */
    private void loadNetData(final int method) {

        // The location is read again before every request. When it reports an error, the adapter
        // is told to hide distances, but the coordinates are still copied into params.
        latlon = LocationHelper.getLocation(context);
        params.setLon(latlon.lon);
        params.setLat(latlon.lat);
        if (latlon.isErr) {
            mAdapter.setNoDistance(true);
        } else {
            mAdapter.setNoDistance(false);
        }
        NetManager.pullRestaurantFilter(params, new NetClientHandler(context) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // page is advanced before parsing, so the next onLoadMore asks for the
                        // page after the one just received.
                        page++;
                        gson_restaurantList = MyApplication.gson.fromJson(response,
                                Gson_RestaurantList.class);
                        // method is the page number that was requested. Page 1 replaces the list,
                        // and higher pages append to it.
                        if (method == 1) {
                            total.clear();
                        }
                        total.addAll(gson_restaurantList.data.list);
                        int count = gson_restaurantList.data.list.size();
                        // Pages hold 20 rows, matching setPs in initParams. A total of 0 shows the
                        // empty view. A total of 35 leaves 15 over, which means the last page was
                        // partial, so the footer shows and load-more is turned off. A total of 40
                        // with 20 new rows keeps load-more on. A total of 40 with 0 new rows shows
                        // the footer instead.
                        if (total.size() == 0) {
                            relative_nocontent.setVisibility(View.VISIBLE);
                            textView_nomore.setVisibility(View.GONE);
                            mlistview.setPullLoadEnable(false);
                        } else if (total.size() % 20 > 0) {
                            textView_nomore.setVisibility(View.VISIBLE);
                            relative_nocontent.setVisibility(View.GONE);
                            mlistview.setPullLoadEnable(false);
                        } else {
                            relative_nocontent.setVisibility(View.GONE);
                            if (count == 0) {
                                mlistview.setPullLoadEnable(false);
                                textView_nomore.setVisibility(View.VISIBLE);
                            } else {
                                textView_nomore.setVisibility(View.GONE);
                                mlistview.setPullLoadEnable(true);
                            }

                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNetFaile(int netCode) {
                        super.onNetFaile(netCode);
                        // On failure the rows already loaded stay put. The empty view only appears
                        // when nothing has been loaded at all.
                        if (total.size() == 0) {
                            relative_nocontent.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading and no-network views, stops the animation, and ends
                        // the XListView and swipe refresh states.
                        relative_nonetwork.setVisibility(View.GONE);
                        relative_loading.setVisibility(View.GONE);
                        animationDrawable.stop();
                        onLoad();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

    }

    /**
     * 购物圈的数据显示的格式设置
     */
    private void showIn2pop() {
        // Passes the whole data2 list, so the nearby group and the district groups arrive
        // together.
        switch_2.addData(data2);
    }

    private void toListMap() {
        // If the response is missing or empty, data2 keeps only what initPubInfo put there.
        if (gbd == null || gbd.data == null || gbd.data.isEmpty()) {
            LogPrint.iPrint(null, "商圈gson", "获取数据失败");
            return;
        }
        List<Gson_BusinessDistricts.Data> data = gbd.data;
        // Only the first group's items are kept in district_list.
        district_list = data.get(0).list;
        int len = data.size();
        for (int i = 0; i < len; i++) {
            Map<String, Object> map = new HashMap<>();
            // Each district group becomes one map with id, name, title and a "list" of child rows.
            // That map joins data2 before its child list is filled, but the list is the same
            // object, so the rows still show through data2.
            Gson_BusinessDistricts.Type type = data.get(i).type;
            map.put("id", type.id);
            map.put("name", type.name);
            map.put("title", type.name);
            List<Gson_BusinessDistricts.Item> list = data.get(i).list;
            List<Map<String, Object>> mlist = new LinkedList<>();
            map.put("list", mlist);
            // 放入视图数据
            data2.add(map);

            for (Gson_BusinessDistricts.Item item : list) {
                Map<String, Object> mMap = new HashMap<>();
                // Child rows carry no "near" key. switch_2's click handler uses that absence to
                // tell a district row from a distance row, and each row's title is the Chinese
                // name.
                mMap.put("name", item.name);
                mMap.put("type_id", item.type_id);
                mMap.put("name_cn", item.name_cn);
                mMap.put("lon", item.lon);
                mMap.put("hot", item.hot);
                mMap.put("r_num", item.r_num);
                mMap.put("lat", item.lat);
                mMap.put("id", item.id);
                mMap.put("title", item.name_cn);
                mlist.add(mMap);
            }

        }

    }

    @Override
    protected void initView() {
        switch_1 = (ListPopWindow) view.findViewById(R.id.switch_check_1);
        switch_2 = (List2PopWindow) view.findViewById(R.id.switch_check_2);
        switch_3 = (ListPopWindow) view.findViewById(R.id.switch_check_3);
        switch_4 = (MultiPopWindow) view.findViewById(R.id.switch_check_4);
        mlistview = (XListView) view.findViewById(R.id.listview);
        // XListView's own pull-to-refresh stays off because the SwipeRefreshLayout handles
        // refreshing. Load-more also starts off until the first response enables it.
        mlistview.setPullRefreshEnable(false);
        mlistview.setIsPull(false);
        mlistview.setPullLoadEnable(false);
        mlistview.setAutoLoadEnable(true);
        mlistview.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is allowed only while the first row is at the top. Pulling down in
                // the middle of the list then scrolls it instead of refreshing.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });
        relative_nocontent = (RelativeLayout) view.findViewById(R.id.relative_nocontent);
        textView_nocontent = (TextView) view.findViewById(R.id.textview_no_content);
        imageView_nocontent = (ImageView) view.findViewById(R.id.imageview_no_content);
        textView_nocontent.setText(R.string.nomore_record);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_nosearchresult);
        relative_loading = (RelativeLayout) view.findViewById(R.id.relative_loading);
        loadImageView = (ImageView) view.findViewById(R.id.loadingImageView);
        // The loading image's background must be an AnimationDrawable, or this cast throws a
        // ClassCastException.
        animationDrawable = (AnimationDrawable) loadImageView.getBackground();
        relative_loading.setVisibility(View.VISIBLE);
        // 显示动画
        animationDrawable.start();
        relative_nonetwork = (RelativeLayout) view.findViewById(R.id.relative_nonetwork);
        textView_reload = (TextView) view.findViewById(R.id.textview_click_reload);
        textView_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload link shows the loader and requests page 1 with the current params.
                relative_loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
            }
        });
        // The "no more" footer is added to the list once here. loadNetData and initContentData
        // switch its visibility on and off.
        footView = LayoutInflater.from(context).inflate(R.layout.no_more, null);
        textView_nomore = (TextView) footView.findViewById(R.id.textview_no_more);
        mlistview.addFooterView(footView);
    }

    @Override
    protected void initData() {
        pop_height = (int) (MyApplication.mDisplayMetrics.heightPixels * 0.618);
        // 筛选条件
        params = new Filter_Restaurant();
        total = new LinkedList<>();
        mAdapter = new Adapter_ListView_Switch(context, total);
        // An existing location is reused, for example on a lazyLoad run. loadNetData reads it
        // fresh before each request anyway.
        if (latlon == null) {
            latlon = LocationHelper.getLocation(context);
        }
        LogPrint.iPrint(null, "lat, lon", latlon.lat + "," + latlon.lon);
        selectDb();//筛选出当前的城市的列表
        initListView();
    }

    private void initListView() {
        mlistview.setAdapter(mAdapter);

    }

    /**
     * The page size "20" must match the 20 used in loadNetData's end-of-list check. initParams
     * sets the city id only when selectDb has found a city.
     */
    private void initParams() {
        // The defaults line up with the first row of each filter. f_type "0" means no features
        // checked, s_type "0" with s_direction "-1" matches the default sort row, and distance "0"
        // means no distance limit.
        params.setP("1");
        params.setPs("" + 20);
        params.setKey(key);
        params.setF_type("0");
        params.setS_direction("-1");
        params.setS_type("0");
        params.setDistance("0");
        params.setDistrict_type_id("0");
        params.setDistance_id("0");//0为全
        // The subcategory id and the switch_1 title are set together, so the bar shows the preset
        // category that was requested.
        switch (from) {
            case MEISHI:
                params.setSubcategory_id("0");
                switch_1.setTitle(0, "全部美食");
                break;
            case ZHONGCHAN:
                params.setSubcategory_id("2");
                switch_1.setTitle(2, "中餐");
                break;
            case BENDITESE:
                params.setSubcategory_id("1");
                switch_1.setTitle(1, "本地特色");
                break;
            case TESEZHUANTI:
                params.setSubcategory_id("6");
                switch_1.setTitle(6, "米其林");
                break;
            default:
                params.setSubcategory_id("0");
                break;
        }
        // 使用当前城市id的数据

        if (mCity != null) {
            LogPrint.iPrint(null, "city", mCity.toString());
            params.setCity_id(mCity.getId());
        }
        // Uses the latlon that initData read. loadNetData overwrites it before each request.
        params.setLat(latlon.lat);

        params.setLon(latlon.lon);
        if (BuildConfig.DEBUG_MODE)

        {
            LogPrint.iPrint(null, "初始params值", params.toString());
        }
    }

    private void selectDb() {
        // Reads the tb_city row whose info column equals BuildConfig.CURRENTCITY and uses only the
        // first match. Each column is cast to String, so a value of any other type would throw a
        // ClassCastException.
        MySQLiteOpenHelper db = new MySQLiteOpenHelper(context);
        String sql = " select * from tb_city where info=?";
        List<Map<String, Object>> result = db.selectList(sql, new String[]{BuildConfig.CURRENTCITY});
        db.close();
        if (result != null && !result.isEmpty()) {
            LogPrint.iPrint(null, "查询当前城市", (String) result.get(0).get("name"));
            mCity = new City();
            mCity.setId((String) result.get(0).get("id"));
            mCity.setHot((String) result.get(0).get("hot"));
            mCity.setLon((String) result.get(0).get("lon"));
            mCity.setName((String) result.get(0).get("name"));
            mCity.setLat((String) result.get(0).get("lat"));
            LogPrint.iPrint(null, "city", mCity.toString());
        } else {
            if (BuildConfig.DEBUG_MODE) {
                LogPrint.iPrint(null, "查询当前城市", "数据库中没有结果哦");
            }
        }
    }


    @Override
    protected void setListener() {
        mlistview.setXListViewListener(this);
        switch_1.setOnItemClickListener(new ListPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes data1 directly, so data1's order must match the popup's
                // rows. Row 0 is the all-food entry with id "0".
                String subcategory_id = (String) data1.get(position).get("id");
                params.setSubcategory_id(subcategory_id);
                initContentData();

            }
        });
        switch_1.setDoClickListener(new ListPopWindow.DoClickListener() {
            @Override
            public void OnClick(View view) {
                // Opening one bar closes the other three, so only one popup shows at a time. The
                // other three bars do the same below.
                switch_2.dimiss();
                switch_3.dimiss();
                switch_4.dimiss();
            }
        });
        switch_2.setOnItemClickListener(new List2PopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
                String mNear = (String) map.get("near");
                // Rows marked "near" come from initData2, and their position lines up with the
                // near array. Position 3, for example, sends distance "5" with the title "附近5千米".
                // Position 0 ("全部") resets distance_id and distance to "0". All other rows are
                // business districts built in toListMap.
                if ("ok".equals(mNear) && position > 0) {
                    params.setDistrict_id("-1");
                    params.setDistance_id("0");
                    params.setDistance(near[position]);
                    switch_2.setTitle("附近" + map.get("title"));
                } else if (!"ok".equals(mNear)) {
                    // For a district row, the group's type_id goes into district_type_id and the
                    // district's own id goes into distance_id.
                    params.setDistrict_type_id((String) map.get("type_id"));
                    params.setDistance_id((String) map.get("id"));
                    switch_2.setTitle((String) map.get("title"));
                } else {
                    params.setDistance_id("0");
                    params.setDistance("0");
                    switch_2.setTitle("附近");
                }
                initContentData();

            }
        });
        switch_2.setDoClickListener(new List2PopWindow.DoClickListener() {
            @Override
            public void OnClick(View view) {
                switch_1.dimiss();
                switch_3.dimiss();
                switch_4.dimiss();
            }
        });
        switch_3.setOnItemClickListener(new ListPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows 0 to 3 send their own index with direction "-1". Rows 4 and 5 are the two
                // price sorts, and both send s_type "4", using direction "1" for lowest price and
                // "-1" for highest. Any other position keeps "0" and "-1".
                String pos = "0", sort = "-1";
                switch (position) {
                    case 0:
                        pos = "0";
                        sort = "-1";
                        break;
                    case 1:
                        pos = "1";
                        sort = "-1";
                        break;
                    case 2:
                        pos = "2";
                        sort = "-1";
                        break;
                    case 3:
                        pos = "3";
                        sort = "-1";
                        break;
                    case 4:
                        pos = "4";
                        sort = "1";
                        break;
                    case 5:
                        pos = "4";
                        sort = "-1";
                        break;
                    default:
                        break;
                }
                params.setS_type("" + pos);
                params.setS_direction(sort);
                initContentData();
            }
        });
        switch_3.setDoClickListener(new ListPopWindow.DoClickListener() {
            @Override
            public void OnClick(View view) {
                switch_1.dimiss();
                switch_2.dimiss();
                switch_4.dimiss();
            }
        });
        switch_4.setOnItemClickListener(new MultiPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        switch_4.setDoClickListener(new MultiPopWindow.DoClickListener() {
            @Override
            public void OnClick(View view) {
                switch_1.dimiss();
                switch_2.dimiss();
                switch_3.dimiss();

                PopupWindow pw = switch_4.getPopWindow();
                // The popup is not yet showing, so this tap opens it and the current checks are
                // saved. If it is showing, the tap closes it and the saved checks are put back.
                if (!pw.isShowing()) {
                    temp.clear();
                    Map<Integer, Boolean> changedMap = switch_4.getCheckState();
                    temp.putAll(changedMap);
                } else {
                    switch_4.clearState();
                    switch_4.addCheckState(temp);
                }
            }

        });

        switch_4.setOnCheckStateChange(new MultiPopWindow.OnCheckStateChange() {
            @Override
            public void subcommit(Map<Integer, Boolean> ischeck) {
                {
                    // Builds f_type from checkboxes 0 to 3 as 1-based ids, matching the ids in
                    // initData4. Checking boxes 0 and 2 gives "1" and "3", joined as "1,3" once
                    // the trailing comma is dropped. With none checked the value is "0". Missing
                    // keys count as unchecked.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 4; i++) {
                        Boolean check = ischeck.get(i);
                        if ((check != null) && check) {
                            sb.append(i + 1).append(",");
                        }
                    }
                    int len = sb.length();
                    if (len > 0) {
                        sb.deleteCharAt(len - 1);
                    } else {
                        sb.append(0);
                    }
                    LogPrint.iPrint(null, "赛选 switch", sb.toString());
                    params.setF_type(sb.toString());
                }
                initContentData();
            }

            @Override
            public void clean() {

            }
        });

        mlistview.setOnItemClickListener(this);
    }

    /**
     * 从本地保存的公共信息中生成四个筛选条件的数据
     */
    private void initPubInfo() {
        // If the saved common info is missing or empty, none of the four pop windows gets rows
        // here. data2 then holds only what pullData2 adds.
        String commenInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        if (BuildConfig.DEBUG_MODE) {
            LogPrint.iPrint(null, BuildConfig.COMMENINFO, commenInfo);
        }
        if ((commenInfo != null) && !"".equals(commenInfo)) {
            comInfo = MyApplication.gson.fromJson(commenInfo,
                    Gson_commenInfo.class);
            // initData1 needs comInfo.getData().getRsubcategory() to be non-null, since it
            // iterates that list.
            initData1();//全部美食
            initData2();//附近
            initData3();//排序
            initData4();//筛选
            if (BuildConfig.DEBUG_MODE) {
                LogPrint.iPrint(null, "data1", data1.toString());
                LogPrint.iPrint(null, "data2", data2.toString());
                LogPrint.iPrint(null, "data3", data3.toString());
                LogPrint.iPrint(null, "data4", data4.toString());
            }

            switch_1.addData(data1);
            switch_2.addData(data2);
            switch_3.addData(data3);
            switch_4.addData(data4);
        }
    }

    private void initData2() {
        // Builds one group titled "附近" with five rows: "全部", then "1千米" through "10千米". Each row
        // is flagged near="ok". initSwitch runs this before pullData2 starts, so this group comes
        // ahead of the district groups in data2.
        Map<String, Object> map = new HashMap<String, Object>();
        List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
        map.put("title", "附近");
        map.put("list", list);
        for (int i = 0; i < near.length; i++) {
            Map<String, Object> map1 = new HashMap<>();
            if (i > 0) {
                map1.put("title", near[i] + "千米");
            } else {
                map1.put("title", near[i]);
            }
            map1.put("near", "ok");
            list.add(map1);
        }
        map.put("title", "附近");
        map.put("list", list);
        data2.add(map);

    }

    private void initData3() {
        // 排序：自动 距离 评价 人气 价格
        String[] s = new String[]{"默认排序", "离我最近", "评价最高",
                "人气最高", "价格最低", "价格最高"};

        // Each id is the row index as a string. switch_3's handler works by position, not by this
        // id.
        for (int i = 0; i < s.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", i + "");
            String name = s[i];
            map.put("name", name);
            map.put("title", name);
            data3.add(map);
        }

    }

    private void initData4() {

        String[] s = new String[]{"有菜单", "有团购", "可预订", "有中文服务"};
        // The ids run from 1 to 4, the same values that subcommit builds from checkbox index plus
        // one.
        for (int i = 0; i < s.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", (i + 1) + "");
            String name = s[i];
            map.put("name", name);
            map.put("title", name);
            data4.add(map);
        }
        switch_4.setTitle(R.string.filter);

    }

    private void initData1() {
        // 从comInfo中获取信息

        /**
         * 添加全部美食
         */
        Map<String, Object> allfood = new HashMap<String, Object>();
        // The all-food row goes first, so position 0 in switch_1 always means subcategory "0".
        // Server subcategories follow in their given order, and each copies its name into "title"
        // because the pop windows display "title".
        allfood.put("id", "0");
        allfood.put("name", "全部美食");
        allfood.put("title", "全部美食");
        data1.add(allfood);

        List<Rsubcategory> rsubcategories = comInfo.getData().getRsubcategory();
        for (Rsubcategory rsubcategory : rsubcategories) {
            Map<String, Object> map_rsub = rsubcategory.toMap();
            map_rsub.put("title", map_rsub.get("name"));
            data1.add(map_rsub);
        }

    }

    /**
     * Appends to the four final backing lists instead of replacing them. The pop windows are not
     * updated here.
     */
    public void addData(List<Map<String, Object>> data1,
                        List<Map<String, Object>> data2, List<Map<String, Object>> data3,
                        List<Map<String, Object>> data4) {
        this.data1.addAll(data1);
        this.data2.addAll(data2);
        this.data3.addAll(data3);
        this.data4.addAll(data4);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The row comes from the list's adapter. The no-more footer was added without data, so
        // clicking it yields null, and that is why the null check is needed before opening
        // RestaurantDetail with the row's uuid.
        Gson_RestaurantList.Item item = (Gson_RestaurantList.Item) parent.getAdapter().getItem(position);
        LogPrint.iPrint(null, "position", position + "");
        if (item != null) {
            Bundle bundle = new Bundle();
            String uuid = item.getUuid();
            bundle.putString("uuid", uuid);
            SwitchPageHelper.startOtherActivity(context, RestaurantDetail.class, bundle);
        }
    }

    @Override
    public void onRefresh() {

    }

    private void Refresh() {
        // Passing page 1 as the method makes loadNetData replace the rows instead of appending.
        page = 1;
        params.setP("" + page);
        loadNetData(page);

    }

    public void onLoad() {
        // Called from onFinish after every request, whatever the result. It stamps the refresh
        // time and ends the load-more and refresh states.
        mlistview.setRefreshTime(CommonUtil.getTime());
        mlistview.stopLoadMore();
        mlistview.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // page was already advanced by the last success. After the first page loads it is 2, so
        // p=2 is requested and those rows are appended, and page then becomes 3.
        params.setP("" + page);
        loadNetData(page);

    }

}
