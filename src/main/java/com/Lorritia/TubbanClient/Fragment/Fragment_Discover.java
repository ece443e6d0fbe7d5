/*
 * Shows a paged discover list filtered by one country, and starts the first network request the
 * first time the fragment becomes visible. The country comes from the cached "currency_country"
 * entry, else from the first CurrencyCity row matched against the shared common info, else from a
 * default country name. Its id goes into DiscoverListParams and its name into the country text.
 * Refresh resets page p to 1 and calls loadNetData(1), which may fetch the country list before
 * loadData. Load-more sends the current p with method 0 and appends. Picking a country in
 * ActivitySwitchCountry comes back through onActivityResult, which starts a new refresh.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.DiscoverListAdapter;
import com.Lorritia.TubbanClient.BaseClass.BaseLazyFragment;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Continent;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.Discover.Gson_DiscoverList;
import com.Lorritia.TubbanClient.Gson.Discover.LocalCountry.Gson_LocalCountry;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.MySwipeRefresh;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.ActivitySwitchCountry;
import com.Lorritia.TubbanClient.TestActivity.DiscoverDetail;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.db.CacheDb;
import com.Lorritia.TubbanClient.db.CurrencyCity;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverListParams;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Fragment_Discover extends BaseLazyFragment implements
        AdapterView.OnItemClickListener, DiscoverListAdapter.onDiscoverPostListener,
        XListView.IXListViewListener {
    /**
     * 底部footView
     */
    View footView;
    /**
     * Header with its own country switch, created at most once by addHeadView, which also points
     * name at the header's text view.
     */
    View headView;
    /**
     * 所有数据源
     */
    List<Gson_DiscoverList.Item_Discover> total;

    /**
     * Root view, inflated only once and reused when onCreateView runs again.
     */
    View view;
    DiscoverListAdapter mAdapter;
    /**
     * Request parameters: p is the page number as a string, ps is the page size "4", and
     * country_id is the chosen country's id, or "0" when none is found.
     */
    DiscoverListParams params;

    /**
     * 选择国家的布局
     */
    private RelativeLayout relative_chooseCountry;
    /**
     * XListView whose built-in pull-down and load-more start disabled in init; load-more is turned
     * on only after a full page arrives.
     */
    XListView mListView;
    /**
     * 国家名称
     */
    TextView name;
    /**
     * 是否为本地数据
     */
    boolean islocal = false;
    /**
     * 当前选择国家
     */
    Country country;
    /**
     * 信息总集合
     */
    Gson_commenInfo comInfo;
    /**
     * 大洲名称数组
     */
    String[] scontinents;
    /**
     * 获取国家时的方式
     */
    int state = -1;
    /**
     * Values stored in state that record how the country was found: from the cache, by a
     * CurrencyCity id match, or by the default name; state starts at -1.
     */
    final int DATABASE = 0;
    final int CITY = 1;
    final int DEFAULT = 2;
    /**
     * Pull-to-refresh container, enabled only while the list's first visible item is position 0,
     * so a downward drag inside a scrolled list scrolls it instead of refreshing.
     */
    private MySwipeRefresh swipeRefreshLayout;
    private ViewPager viewPager;
    /**
     * Part of the footer that is shown when the last page held fewer than four items and hidden
     * otherwise.
     */
    private RelativeLayout relative_footview;
    /**
     * 当前国家列表集合
     */
    List<Country> countryList;
    private boolean isPrepared;
    /**
     * 加载页面
     */
    private RelativeLayout relative_loading;
    /**
     * Background animation of the loading image; started together with relative_loading and
     * stopped in each request's onFinish.
     */
    private AnimationDrawable animationDrawable;
    private ImageView loadImageView;

    /**
     * Binds the views and calls lazyLoad on every call, so data and listeners are set up again
     * each time; the first network request is left to setUserVisibleHint once mListView exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null)
            view = inflater.inflate(R.layout.fragment_discover, null);
        initView();
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        mListView = (XListView) view.findViewById(R.id.listview);
        name = (TextView) view.findViewById(R.id.country_txt);
        relative_chooseCountry = (RelativeLayout) view.findViewById(R.id.relative_chooseCountry);
        relative_loading = (RelativeLayout) view.findViewById(R.id.relative_loading);
        loadImageView = (ImageView) view.findViewById(R.id.loadingImageView);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) loadImageView.getBackground();
        swipeRefreshLayout = (MySwipeRefresh) view.findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe takes the same path as the first load: page reset to 1, then method 1.
                Refresh();
            }

        });
        // The footer holds a second country switch. It is added only once, because footView is
        // inflated only while it is null.
        addFootView();
    }

    /**
     * Besides wiring the country switch, this points name at the header's text view, so later
     * setText calls update the header and not the layout's own text.
     */
    private void addHeadView() {
        if (!CommonUtil.isEmpty(mListView) && headView == null) {
            headView = LayoutInflater.from(context).inflate(R.layout.discover_headview, mListView, false);
            headView.findViewById(R.id.country_switch_linear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCountryUI();
                }
            });
            name = (TextView) headView.findViewById(R.id.country_txt);
            mListView.addHeaderView(headView);
        }
    }

    /**
     * 获取默认的国家，若没有与默认国家名称相符的，则返回列表中最后一个国家
     */
    private Country getDefaultCountry() {
        // country keeps the last entry visited, so with no name match the final country is
        // returned and state stays unchanged; an empty comInfo or an empty country list gives
        // null.
        Country country = null;
        if (!CommonUtil.isEmpty(comInfo)) {
            List<Country> countries = comInfo.getData().getCountry();
            int len = countries.size();
            country = null;
            String defaultCountry = getResources().getString(R.string.default_country);
            for (int i = 0; i < len; i++) {
                country = countries.get(i);
                if (defaultCountry.equals(country.getName())) {
                    state = DEFAULT;
                    break;
                }
            }
        }
        return country;
    }

    /**
     * 由缓存中保存的国家获取Bean对象
     */
    public Country getCountry() {
        // state becomes DATABASE only when the "currency_country" entry is non-empty; otherwise
        // null is returned and state is left as it was.
        String currency_country = CacheDb.loadDb(context, "currency_country");
        Country currency_bean = null;
        if (!CommonUtil.isEmpty(currency_country)) {
            currency_bean = MyApplication.gson.fromJson(currency_country,
                    Country.class);
            state = DATABASE;
        }
        return currency_bean;
    }

    /**
     * 由country_id寻找相符合的Bean对象
     */
    public Country getCountry(String country_id) {
        Country country = null;
        // An empty id returns null. If no id matches, the last country in the list is returned and
        // state is not set to CITY. comInfo must already be loaded by init().
        if (!CommonUtil.isEmpty(country_id)) {
            List<Country> countries = comInfo.getData().getCountry();
            int len = countries.size();
            country = null;
            for (int i = 0; i < len; i++) {
                country = countries.get(i);
                if (country.getId().equals(country_id)) {
                    state = CITY;
                    break;
                }
            }
        }
        return country;
    }

    /**
     * 处理切换国家的跳转选择页
     */
    private void openCountryUI() {
        // Request code 1 is the one onActivityResult handles; the continent index is attached as
        // the "type" extra when it can be found.
        Intent intent = new Intent(context, ActivitySwitchCountry.class);
        if (country != null) {
            String continent_id = country.getContinent_id();
            if (!CommonUtil.isEmpty(continent_id)) {
                int type = getType(continent_id);
                if (!CommonUtil.isEmpty(type)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                }
            }

        }
        startActivityForResult(intent, 1);
    }

    /**
     * 根据大洲id获取其在大洲名称数组中的位置，找不到时返回-1
     */
    private int getType(String continent_id) {
        // Also -1 when the id or comInfo is empty.
        int type = -1;
        // Two lookups: find the continent in comInfo by id, then find its name in the string array
        // switch_country_zhou; the result is that array index. Example: if the continent's name
        // equals the third array entry, type is 2.
        if (!CommonUtil.isEmpty(continent_id)
                && !CommonUtil.isEmpty(comInfo)) {
            // The array is read from resources once and kept in scontinents.
            if (CommonUtil.isEmpty(scontinents))
                scontinents = getResources().getStringArray(
                        R.array.switch_country_zhou);
            List<Continent> continents = comInfo.getData().getContinent();
            int len = continents.size();
            Continent continent = null;
            for (int i = 0; i < len; i++) {
                continent = continents.get(i);
                if (continent_id.equals(continent.getId())) {
                    break;
                }
                // Reset on each miss so that continent is null after the loop when no id matched.
                continent = null;
            }
            if (!CommonUtil.isEmpty(continent)) {
                for (int j = 0; j < scontinents.length; j++) {
                    if (scontinents[j].equals(continent.getName())) {
                        type = j;
                        break;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Only relative_footview inside the footer is shown or hidden by loadData; the footer itself
     * stays attached to the list.
     */
    private void addFootView() {
        if (!CommonUtil.isEmpty(mListView) && footView == null) {
            footView = LayoutInflater.from(context).inflate(
                    R.layout.discover_footview, mListView, false);
            relative_footview = (RelativeLayout) footView
                    .findViewById(R.id.relative_discover_footview);
            footView.findViewById(R.id.country_switch_linear)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openCountryUI();
                        }
                    });
            mListView.addFooterView(footView);
        }
    }

    /**
     * 刷新完成
     */
    void onLoad() {
        // Ends both the refresh and the load-more state of the XListView; each request's onFinish
        // calls this.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // 设置上次刷新的时间
        mListView.setRefreshTime(CommonUtil.getTime());
    }

    @Override
    protected void initData() {
        // init creates new total, params and adapter objects each time, so earlier list content is
        // dropped; the lines below set page 1 and size 4 again.
        init();
        p = 1;
        total.clear();

        params.p = "" + p;
        params.ps = "4";
        if (CommonUtil.isEmpty(total))
            LogPrint.iPrint(null, "dis", "hahaha");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /* 用来标识是否已经初始化 */
    private boolean isInit = false;
    /* 当前页码 */
    int p = 1;

    /**
     * 定义懒加载模式
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs once, guarded by isInit, and only after onCreateView has set mListView; it shows
        // the loading animation and then starts the first refresh.
        if (isVisibleToUser && !isInit && mListView != null) {
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Refresh();
            isInit = true;
        }
    }

    /*
     * 载入缓存信息
     */
    private void loadlocalData() {
        // Does nothing when the "discover_list" cache entry is empty; otherwise it replaces total
        // with the cached items and sets islocal.
        String cache = CacheDb.loadDb(context, "discover_list");
        if (!CommonUtil.isEmpty(cache)) {
            Gson_DiscoverList gd = MyApplication.gson.fromJson(cache,
                    Gson_DiscoverList.class);
            total.clear();
            islocal = true;
            total.addAll(gd.data.list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        // The common info (countries and continents) is read from shared preferences;
        // getDefaultCountry and getType check comInfo for emptiness before using it.
        String publicInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        comInfo = MyApplication.gson.fromJson(publicInfo,
                Gson_commenInfo.class);
        total = new LinkedList<Gson_DiscoverList.Item_Discover>();
        params = new DiscoverListParams();
        mAdapter = new DiscoverListAdapter(context, total);
        params.ps = "4";
        params.p = "1";
        mListView.setAdapter(mAdapter);
        if (viewPager != null)
            mAdapter.setViewPager(viewPager);
        if (mListView != null)
            mAdapter.setListView(mListView);

        // Pull-down is left to swipeRefreshLayout, and load-more stays off until loadData receives
        // a page of four items.
        mListView.setPullRefreshEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setIsPull(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setDivider(null);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOnScrollListener(new XListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 只有列表在顶部时才允许下拉刷新
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

        });
        mAdapter.setOnDiscoverPostListener(this);
        // Must follow the creation of params, because setParams writes country_id into it.
        setParams();
    }

    /**
     * 设置请求参数中的国家
     */
    private void setParams() {
        // Sources in order: the cached country, then the first CurrencyCity row's country_id
        // matched in comInfo.
        country = getCountry();

        if (!CommonUtil.isEmpty(country)) {
            LogPrint.iPrint(this, "country", "database");

        } else {
            List<Map<String, Object>> ret = CurrencyCity.fromDb();
            if (!CommonUtil.isEmpty(ret)) {
                // Only the first row is used, and its "country_id" value must be a String for this
                // cast.
                String country_id = (String) ret.get(0).get("country_id");
                LogPrint.iPrint(this, "country", "currency_city  country_id="
                        + country_id);
                country = getCountry(country_id);
                if (!CommonUtil.isEmpty(country))
                    LogPrint.iPrint(this, "country",
                            "currency_city  country_id=" + country.toString());
                else
                    LogPrint.iPrint(this, "country",
                            "currency_city  country_id=" + country);
            }
        }
        // If neither source gives a country, country_id is not set here; loadData later falls back
        // to the default country or to "0".
        if (!CommonUtil.isEmpty(country)) {
            params.country_id = country.getId();
            name.setText(country.getName());
        }
    }

    /**
     * 获取网络数据
     *
     * @param method
     */
    private void loadNetData(final int method) {
        // Method 1 (refresh) may fetch the country list first; any other method, 0 for load-more,
        // goes straight to loadData.
        if (method == 1) {
            LogPrint.iPrint(this, "country", "net for list");
            loadCountryList(method);
        } else {
            LogPrint.iPrint(this, "country", "not net for list");
            loadData(method);
        }
    }

    /**
     * 拉取国家列表
     */
    private void loadCountryList(final int method) {
        // The list is requested only when the country came from a CurrencyCity match and
        // countryList is still empty; once a response fills it, later refreshes skip the request.
        if (state == CITY && CommonUtil.isEmpty(countryList)) {
            countryList = new ArrayList<Country>();
            NetManager.getCountries(new NetClientHandler(context) {

                @Override
                public void onSuccess(String response) {
                    Gson_LocalCountry gson_localCountry = MyApplication.gson
                            .fromJson(response, Gson_LocalCountry.class);
                    countryList.clear();
                    countryList.addAll(gson_localCountry.list);
                    if (!CommonUtil.isEmpty(countryList)) {
                        LogPrint.iPrint(this, "countrylist",
                                countryList.toString());
                        // If the server's list does not contain the matched country, which depends
                        // on Country.equals, the default country replaces it.
                        if (countryList.contains(country)) {
                            loadData(method);
                            return;
                        }
                    }
                    country = getDefaultCountry();
                    loadData(method);
                }

                @Override
                public void onFinish() {
                    // Clears the refresh UI when this request ends; loadData's own onFinish does
                    // the same after the list request.
                    swipeRefreshLayout.setRefreshing(false);
                    onLoad();
                    relative_loading.setVisibility(View.GONE);
                    animationDrawable.stop();
                }

            });
        } else {
            loadData(method);
        }
    }

    /**
     * 拉取发现列表
     *
     * @param method
     */
    private void loadData(final int method) {
        // With no country the default one is used; if comInfo also gives none, "0" is sent as
        // country_id.
        if (CommonUtil.isEmpty(country)) {
            country = getDefaultCountry();
        }
        if (!CommonUtil.isEmpty(country)) {
            params.country_id = country.getId();
            name.setText(country.getName());
        } else {
            params.country_id = "0";
        }
        NetManager.pullDiscoverList(params, new NetClientHandler(context) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // p advances only on success, so the next load-more asks for the following page;
                // e.g. a refresh loads page 1, p becomes 2, and onLoadMore sends "2".
                p++;
                Gson_DiscoverList gd = MyApplication.gson.fromJson(response,
                        Gson_DiscoverList.class);
                // Refresh (method 1) replaces the list; load-more appends to it.
                if (method == 1) {
                    total.clear();
                }
                total.addAll(gd.data.list);
                // Four matches ps="4": a shorter page means there is no more data, so load-more is
                // turned off and the footer's country switch is shown. Example: 3 items give a
                // visible footer, 4 items hide it.
                if (gd.data.list.size() < 4) {
                    mListView.setPullLoadEnable(false);
                    relative_footview.setVisibility(View.VISIBLE);
                } else {
                    mListView.setPullLoadEnable(true);
                    relative_footview.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                onLoad();
                swipeRefreshLayout.setRefreshing(false);
                relative_loading.setVisibility(View.GONE);
                animationDrawable.stop();
            }

        });
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(this);
        relative_chooseCountry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCountryUI();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle bundle = new Bundle();
        // Reading through parent's adapter keeps positions aligned with header and footer rows;
        // those rows yield no Item_Discover and are ignored.
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof Gson_DiscoverList.Item_Discover) {
            Gson_DiscoverList.Item_Discover data = (Gson_DiscoverList.Item_Discover) obj;
            // DiscoverDetail receives the item's id and its name_cn as "title".
            bundle.putString("id", data.id);
            bundle.putString("title", data.name_cn);
            SwitchPageHelper.startOtherActivity(context, DiscoverDetail.class,
                    bundle);
        }
    }

    @Override
    public void onDiscover() {
        // Adapter callback set in init; it only redraws the list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomProgressDialog.hideDialog();
    }

    /**
     * XListView's own pull-down is disabled in init, so refreshes come from swipeRefreshLayout
     * through Refresh.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * 下拉刷新
     */
    private void Refresh() {
        // Resetting p before the request makes the reply to method 1 replace total, starting from
        // page 1.
        p = 1;
        params.p = "" + p;
        loadNetData(1);
    }

    @Override
    public void onLoadMore() {
        // Sends the current p, which the last successful load already advanced.
        params.p = "" + p;
        loadNetData(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new country_id comes from the result extra, and country is read again from the
        // cache.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // country is read again from the cache, while the id sent to the server comes from the
            // result's "id" extra.
            country = getCountry();
            params.country_id = data.getStringExtra("id");
            /**
             * 前台先在此显示加载的图片，再运行请求
             */
            total.clear();
            // Clearing before the request empties the list on screen while the loading animation
            // runs.
            mAdapter.notifyDataSetChanged();
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            // Load-more stays off until the first page for the new country arrives.
            mListView.setPullLoadEnable(false);
            Refresh();
            LogPrint.iPrint(this, "country_id",
                    "params_countryId=" + params.country_id + ":zou="
                            + country.getContinent_id() + "|countryid="
                            + country.getId() + "|" + country.getIntro());
            if (!CommonUtil.isEmpty(country)) {
                name.setText(country.getName());
            }

        }
    }

    /**
     * The adapter receives this ViewPager only if this is called before init runs; later calls
     * only update the field.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Runnable that ends the list's refresh and load-more states when run.
     */
    static class StopLoading implements Runnable {
        final Fragment_Discover fragment;

        StopLoading(Fragment_Discover discover)
        {
            this.fragment = discover;
        }

        @Override
        public void run()
        {
            this.fragment.onLoad();
        }
    }

    /**
     * Also moves p back by one and copies it into params.p; e.g. p of 3 becomes 2, and params.p
     * becomes "2".
     */
    static class StopLoadingAndStepBack implements Runnable {
        final Fragment_Discover fragment;

        StopLoadingAndStepBack(Fragment_Discover discover)
        {
            this.fragment = discover;
        }

        @Override
        public void run()
        {
            this.fragment.onLoad();
            this.fragment.p--;
            this.fragment.params.p = ("" + this.fragment.p);
        }
    }
}
