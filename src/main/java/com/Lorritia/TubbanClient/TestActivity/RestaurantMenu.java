/*
 * Shows one restaurant's menu as swipeable tabs and keeps an editable cart, cList, behind a
 * sliding shopping bar that totals it in the menu currency and in RMB. initData seeds the cart and
 * sends a GET request for the menu. uploadData then builds one Fragment_menu for each dish group
 * whose refer_id matches a group in the cached common info. Cart edits arrive as EventBus events,
 * long presses and clear-all; each handler rewrites MyApplication.cList, pushes cList to every
 * fragment and redraws the badges and totals. The title's right button switches between loading
 * the server's reorder cart and leaving that mode, and the confirm button uploads the cart through
 * updateRorder.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Shoppingbar;
import com.Lorritia.TubbanClient.Adapter.PagerAdapter.MyPagerAdapter;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.ShoppingCartes;
import com.Lorritia.TubbanClient.EventBus_post.ShoppingbarCartes;
import com.Lorritia.TubbanClient.EventBus_post.StatusChange;
import com.Lorritia.TubbanClient.Fragment.Fragment_menu;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Dishgroup;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.Exchange_rates.Gson_Exchangerates;
import com.Lorritia.TubbanClient.Gson.Exchange_rates.Rates;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Gson.Menu.Dishgroups;
import com.Lorritia.TubbanClient.Gson.Menu.Gson_Menu;
import com.Lorritia.TubbanClient.Gson.Menu.Price;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.Gson_RorderCart;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.MyView.CustomImageView;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.DeleteDialog;
import com.Lorritia.TubbanClient.MyView.MyListView;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.MyView.SyncHorizontalScrollView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own page-change listener for the pager and its own click listener for every
 * view wired in setListener, so onClick tells them apart by view id. It is also an EventBus
 * subscriber from initView until onDestroy.
 */
public class RestaurantMenu extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

    private LinearLayout linear_back;
    private TextView textView_title;
    private ViewPager mViewPager;
    private SyncHorizontalScrollView title_sv;
    /**
     * Restaurant id read from the "business_uuid" extra; it goes into the menu URL and into the
     * reorder-cart request.
     */
    private String uuid;
    private CustomImageView imageView_background;
    private ObjectAnimator animator;
    private ObjectAnimator animator1;
    private LinearLayout linear_shoppingbar,linear_clearall;
    private LinearLayout linear_shoppingbar_detail;
    private MyListView myListView;
    private Adapter_ListView_Shoppingbar adapter_bar;
    private DeleteDialog deleteDialog;
    /**
     * Every dish group from the first carte_num cartes of the menu response, in response order;
     * rebuilt on each uploadData call.
     */
    private List<Dishgroups> dishgroupsList;
    private RelativeLayout relative_orderdishes;
    /**
     * The working cart. It is passed to adapter_bar's constructor and to the fragments. Handlers
     * change it in place with clear, addAll, add and remove, then call
     * adapter_bar.notifyDataSetChanged to redraw the bar list.
     */
    private List<CartDishes> cList;
    /**
     * Starts from the "order_id" extra and is replaced by the id in a successful reorder-cart
     * response; updateRorder sends it and passes it on to ActivityOrderDetail.
     */
    private String order_id;
    private Gson_RorderCart gson_rorderCart;
    private String isLogin;
    private MyRegisterDoneDialog myRegisterDoneDialog;
    /**
     * From the "isCheck" extra. When true, initCartesNum seeds the cart from
     * MyApplication.cartList and opens the bar, and uploadData passes the flag into each fragment.
     */
    private boolean isCheck;
    /**
     * Total dish count of the last reorder cart loaded by accessCart or confirmed by updateRorder.
     * It is shown on the second badge after cancelling and hidden when it is 0.
     */
    private int pullNum = 0;
    private int num;
    private TextView textView_orderdishes;
    /**
     * One event object reused for every post: accessCart sets its flag to true, cancelling and
     * restore set it to false, and then it is posted on the default bus.
     */
    private StatusChange statusChange;
    /**
     * One Fragment_menu per matched dish group, appended in dishgroupsList order; every handler
     * casts its entries to Fragment_menu.
     */
    List<Fragment> fragments;
    PagerAdapter mAdapter;
    private TextView textView_shoppingbar_num;
    private TextView textView_shoppingbar_description;
    private TextView textView_ensure;
    /**
     * Exchange rate for the menu currency as a decimal string. It stays null until initDescription
     * finds a match, and getDescription shows the RMB figure as 0 while it is null.
     */
    private String rate;
    private Currency currency;
    /**
     * Written only by getDescription: totalPrice holds the menu-currency total and totalR the RMB
     * total, both as two-decimal strings.
     */
    private String totalPrice = "0";
    private String totalR;
    private TextView getTextView_shoppingnum_ensure;
    /**
     * Exchange-rate JSON cached in shared preferences under BuildConfig.EXCHANGERATES; an empty
     * string means nothing is cached yet and a network fetch is needed.
     */
    private String exchangeInfo;
    private TextView textView_shoppingnum_bar;
    private TextView textView_cartesorder;

    @Override
    public void initView() {
        setContentView(R.layout.activity_restaurantmenu);
        // getIntent().getExtras() must be non-null, because all three extras are read from it
        // without a check.
        uuid = getIntent().getExtras().getString("business_uuid");
        isCheck = getIntent().getExtras().getBoolean("isCheck");
        order_id = getIntent().getExtras().getString("order_id");
        mViewPager = (ViewPager)findViewById(R.id.viewpager_menu);
        title_sv = (SyncHorizontalScrollView)findViewById(R.id.hscrollview);
        linear_back = (LinearLayout)findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView)findViewById(R.id.textview_lineartitlebar_title);
        imageView_background = (CustomImageView)findViewById(R.id.imagevie_menu_background);
        textView_cartesorder = (TextView)findViewById(R.id.textview_cartesorder);

        linear_clearall = (LinearLayout)findViewById(R.id.linear_clearall);
        linear_shoppingbar = (LinearLayout)findViewById(R.id.linear_shoppingbar);
        textView_shoppingbar_num = (TextView)findViewById(R.id.textview_shoppingcart_num);
        textView_shoppingbar_description = (TextView)findViewById(R.id.textview_shoppingcart_info);
        getTextView_shoppingnum_ensure = (TextView)findViewById(R.id.textview_shoppingcart_ensure);
        textView_shoppingnum_bar = (TextView)findViewById(R.id.textview_shoppingnum_bar);
        linear_shoppingbar_detail = (LinearLayout)findViewById(R.id.linear_shoppingbar_detail);
        myListView = (MyListView)findViewById(R.id.myListview_shoppingbar);

        relative_orderdishes = (RelativeLayout)findViewById(R.id.relative_titlebar_right);
        textView_orderdishes = (TextView)findViewById(R.id.textview_lineartitlebar_right);
        relative_orderdishes = (RelativeLayout)findViewById(R.id.relative_titlebar_right);
        textView_ensure = (TextView)findViewById(R.id.textview_shoppingcart_ensure);

        // Registration here is paired with unregister in onDestroy; the @Subscribe methods below
        // receive events only while the activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // The pager gets its adapter with an empty fragment list first. uploadData fills the list
        // once the menu arrives, and initViewPager then notifies the adapter.
        fragments = new LinkedList<>();
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);

        textView_title.setText(getString(R.string.main_menu));

        relative_orderdishes.setVisibility(View.VISIBLE);
        textView_orderdishes.setVisibility(View.VISIBLE);

        // cList must exist before adapter_bar and initCartesNum use it. rate is still null at this
        // point, because initCartesNum, which can set it, runs further down.
        cList = new ArrayList<>();
        statusChange = new StatusChange(true);
        adapter_bar = new Adapter_ListView_Shoppingbar(cList, RestaurantMenu.this,rate);
        myListView.setAdapter(adapter_bar);

    // A long press on a shopping-bar row asks for confirmation and then removes that row. The
    // position is captured when the dialog opens, so confirming removes whatever entry sits at
    // that index at that moment.
    myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
            deleteDialog = new DeleteDialog(RestaurantMenu.this, new DeleteDialog.onRegisterDoneDialog() {
                @Override
                public void back() {
                    deleteDialog.dismiss();
                    // After the removal, the description, the count badges and every fragment's
                    // list are refreshed in the same order the event handlers use.
                    cList.remove(position);
                    adapter_bar.notifyDataSetChanged();
                    textView_shoppingbar_description.setText(getDescription(cList,currency,rate));
                    uploadCartNum(cList);
                    // uploadCartNum may have just shown the second badge,
                    // textView_shoppingnum_bar; it is hidden again, so only
                    // textView_shoppingbar_num shows the count while the cart is being edited.
                    textView_shoppingnum_bar.setVisibility(View.GONE);
                    Boolean b = true;
                    // Mirrored into MyApplication.cList, like every other cart handler.
                    MyApplication.cList.clear();
                    MyApplication.cList.addAll(cList);
                    // Posts a bare Boolean true on the default bus, as every cart change in this
                    // class does; this class has no Boolean subscriber of its own.
                    EventBus.getDefault().post(b);
                    // Each fragment receives the updated cart through setCList.
                    for (int i = 0; i < fragments.size(); i++) {
                        ((Fragment_menu)fragments.get(i)).setCList(cList);
                    }
                }
            }, getString(R.string.delete_cartes));
            deleteDialog.show();

            return true;
        }
    });

        textView_orderdishes.setText(R.string.order_dishes);
        textView_orderdishes.setTextColor(getResources().getColor(R.color.titlebar));
        // The URL is the menu endpoint from UrlInterfaceHelper followed by query text that
        // RequestHelper builds from this restaurant's uuid.
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_RESTAURANT_MENU)+ RequestHelper.getRestaurantMenu(uuid,"4");
        LogPrint.iPrint(null,"Restaurant_menu_url",url);
        // initCartesNum runs before the menu request is sent. Any cart seeded from
        // MyApplication.cartList is therefore already in cList when uploadData hands cList to the
        // fragments.
        initCartesNum();
        // Both the success callback and the error callback hide the progress dialog shown here.
        CustomProgressDialog.showDialog(RestaurantMenu.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CustomProgressDialog.hideDialog();
                if (BuildConfig.DEBUG_MODE) {
                    LogPrint.iPrint(null,"Restaurant_menu",response);
                }
                // The body goes to uploadData, which builds the fragments and the tab titles.
                uploadData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("API_RESTAURANT_MENU", "error");
                Toast.makeText(RestaurantMenu.this,"网络异常",Toast.LENGTH_SHORT).show();
                CustomProgressDialog.hideDialog();
            }
        });
        // Sent through the shared Volley queue in MyApplication; Volley delivers both callbacks on
        // the main thread, so they can touch views directly.
        MyApplication.requestQueue.add(stringRequest);
    }

    private void initCartesNum() {
        // currency must be read first, because getDescription and initDescription, reached below,
        // dereference it.
        getCurrency();
        // The cart is seeded and the bar opened only when isCheck is true; otherwise cList stays
        // empty until an event or accessCart fills it.
        if (isCheck) {
            for (int i = 0; i < MyApplication.cartList.size(); i++) {

                // Each entry is rebuilt as a new CartDishes with a new Price, copying name,
                // name_i18n, num, id, cover and the price fields. Later setNum calls on cList
                // entries therefore do not change the objects held in MyApplication.cartList.
                CartDishes cartDishes = new CartDishes();
                cartDishes.setName_i18n(MyApplication.cartList.get(i).getName_i18n());
                cartDishes.setName(MyApplication.cartList.get(i).getName());

                Price price = new Price();
                price.setNum(MyApplication.cartList.get(i).getPrice().getNum());
                price.setPortionunit_id(MyApplication.cartList.get(i).getPrice().getPortionunit_id());
                price.setPrice(MyApplication.cartList.get(i).getPrice().getPrice());

                cartDishes.setNum(MyApplication.cartList.get(i).getNum());
                cartDishes.setId(MyApplication.cartList.get(i).getId());
                cartDishes.setCover(MyApplication.cartList.get(i).getCover());
                cartDishes.setPrice(price);

                cList.add(cartDishes);
            }
            // Counts the seeded cart, hides the second badge and relabels the title button as
            // cancel, so the next tap on that button takes the leave-order-mode branch of onClick.
            uploadCartNum(cList);
            textView_shoppingnum_bar.setVisibility(View.GONE);
            textView_orderdishes.setText(getString(R.string.cancel));

            exchangeInfo = MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES);
            // An empty cached string triggers a fetch whose callback calls initDescription.
            // Otherwise the cached JSON is parsed and used only if its code is "0".
            if (exchangeInfo.equals("")) {
                getExchangeRate();
            } else {
                Gson_Exchangerates gson_exchangerates = MyApplication.gson.fromJson(exchangeInfo, Gson_Exchangerates.class);
                if (gson_exchangerates.getCode().equals("0")) {
                    initDescription(gson_exchangerates.getData().getRates());
                }
            }
            // Animates the bar's translationY to the value from dip2px(-46) over 300 ms, the same
            // move accessCart makes; cancelling and restore animate it to dip2px(46).
            animator = ObjectAnimator.ofFloat(linear_shoppingbar, "translationY", CommonUtil.dip2px(-46));
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * Takes the first rate whose id equals currency's id. With no match, rate keeps its earlier
     * value, possibly null, and the RMB figure stays 0. Example: currency id "3" and rates [{id
     * "1"}, {id "3", rate "7.4"}] give rate "7.4".
     */
    private void initDescription(List<Rates> rates) {
        for (int i = 0; i < rates.size(); i++) {
            if (rates.get(i).getId().equals(currency.getId())) {
                rate = rates.get(i).getRate();
                break;
            }
        }

        textView_shoppingbar_description.setText(getDescription(cList, currency, rate));
    }

    /**
     * Fetches rates through NetManager. Only a response with code "0" is cached under
     * EXCHANGERATES and applied; any other code leaves rate and the description unchanged. The
     * error callback only hides the progress dialog.
     */
    @Override
    public void getExchangeRate() {
        NetManager.pullExchangeRate(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson_Exchangerates gson_exchangerates = MyApplication.gson.fromJson(response, Gson_Exchangerates.class);

                if (gson_exchangerates.getCode().equals("0")) {
                    MyApplication.updataSharePrefsData(BuildConfig.EXCHANGERATES, response);
                    List<Rates> rates = gson_exchangerates.getData().getRates();
                    initDescription(rates);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomProgressDialog.hideDialog();
            }
        });
    }

    private void getCurrency() {
        // Reads the Serializable "currency" extra. getDescription and initDescription call methods
        // on it, so a missing extra throws a NullPointerException there.
        currency = (Currency) getIntent().getExtras().getSerializable("currency");

    }

    /**
     * 获取货币价格
     */
    private String getDescription(List<CartDishes> list, Currency currency, String rate) {
        // Totals are kept as two-decimal strings. Each line is num times price, rounded; it is
        // added to the running total and rounded again; the sum is then multiplied by rate.
        // Example: 2 × "3.50" gives "7.00", plus 1 × "1.25" gives "8.25", and a rate of "7.4"
        // gives "61.05". While rate is not known yet (null), the RMB figure stays "0".
        totalR = "0";
        totalPrice = "0";
        for (int i = 0; i < list.size(); i++) {
            totalPrice = getTotalprice_R(totalPrice, getTotalprice(list.get(i).getNum(), list.get(i).getPrice().getPrice()));
        }
        if (rate != null) {
            totalR = getTotalprice(rate, totalPrice);
        }
        return getString(R.string.totalprice) + totalPrice + currency.getName() + getString(R.string.dot)
                + getString(R.string.about_rmb) + totalR + getString(R.string.rmb);
    }

    /**
     * Adds two decimal strings and formats the sum with two decimals; the first argument receives
     * the running total from getDescription. Locale.US symbols keep a dot as the decimal separator
     * on any device locale, so new BigDecimal can parse the result again on the next call.
     * Example: "8.25" plus "1.50" gives "9.75".
     */
    private String getTotalprice_R(String rate, String d_price) {
        BigDecimal b1 = new BigDecimal(rate);
        BigDecimal b2 = new BigDecimal(d_price);

        return new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(b1.add(b2).doubleValue());
    }

    /**
     * 获取货币价格
     */
    private String getTotalprice(String rate, String d_price) {
        // Multiplies two decimal strings and formats the product with two decimals and US symbols.
        // getDescription calls it for quantity times unit price and for rate times total. A string
        // that BigDecimal cannot parse throws NumberFormatException. Example: "3" times "2.10"
        // gives "6.30".
        BigDecimal b1 = new BigDecimal(rate);
        BigDecimal b2 = new BigDecimal(d_price);

        return new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(b1.multiply(b2).doubleValue());
    }

    private double getNumber(String price) {
        return Double.parseDouble(price);
    }

    /**
     * Sums each entry's num with Integer.parseInt, so a non-integer num throws
     * NumberFormatException. A positive total is shown on both badges and the bar badge pulses; a
     * total of 0 hides both badges and sets them to "0". Example: nums "2" and "1" show 3.
     */
    private void uploadCartNum(List<CartDishes> list) {
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            num += Integer.parseInt(list.get(i).getNum());
        }
        if (num > 0) {
            textView_shoppingnum_bar.setVisibility(View.VISIBLE);
            textView_shoppingbar_num.setVisibility(View.VISIBLE);
            textView_shoppingbar_num.setText(num + "");
            textView_shoppingnum_bar.setText(num + "");
            // The two playTogether calls pair the X and Y scale animators, and playSequentially
            // puts the shrink pair after the grow pair. The badge therefore grows from 1.0 to 1.1
            // and returns to 1.0, and setDuration on the set gives each child 100 ms.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(textView_shoppingbar_num, "scaleX", 1.0f, 1.1f);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(textView_shoppingbar_num, "scaleY", 1.0f, 1.1f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(textView_shoppingbar_num, "scaleX", 1.1f, 1.0f);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(textView_shoppingbar_num, "scaleY", 1.1f, 1.0f);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(animator, animator1);
            animatorSet.playTogether(animator2, animator3);
            animatorSet.playSequentially(animator, animator2);
            animatorSet.setDuration(100);
            animatorSet.start();
        } else {
            textView_shoppingnum_bar.setVisibility(View.GONE);
            textView_shoppingbar_num.setVisibility(View.GONE);
            textView_shoppingbar_num.setText(num + "");
            textView_shoppingnum_bar.setText(num + "");
        }
    }

    /**
     * Parses the menu and reads the cached common info under BuildConfig.COMMENINFO, which
     * supplies the dish group names. That cache must already be in shared preferences, because its
     * data is read without a check.
     */
    private void uploadData(String response) {
        Gson_Menu gson_menu = MyApplication.gson.fromJson(response, Gson_Menu.class);
        String commenInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        if (BuildConfig.DEBUG_MODE) {
            LogPrint.iPrint(null,"commenInfo",commenInfo);
        }
        Gson_commenInfo gson_commenInfo = MyApplication.gson.fromJson(commenInfo, Gson_commenInfo.class);

        dishgroupsList = new ArrayList<>();
        // carte_num is a string parsed as an int, and that many cartes are read from getCartes, so
        // it must not exceed the list's size. Their dish groups are flattened into dishgroupsList.
        String num = gson_menu.getData().getCarte_num();
        for (int i = 0; i < Integer.parseInt(num); i++) {
            List<Dishgroups> d = gson_menu.getData().getCartes().get(i).getDishgroups();
            dishgroupsList.addAll(d);
        }

        // cartesName has one slot per dish group. Each group's refer_id is compared with every
        // common-info group id. Each match writes that group's name into the slot and appends one
        // fragment that carries the group's dishes, the shared cList, the menu currency and
        // isCheck.
        String[] cartesName = new String[dishgroupsList.size()];
        int len = cartesName.length;
        LogPrint.iPrint(null,"commenInfo",commenInfo);
        Gson_commenInfo.Data data = gson_commenInfo.getData();
        List<Dishgroup> dishgroups = data.getDishgroup();
        int len2 = dishgroups.size();
        for (int i = 0; i < len; i++) {
            String id1 = dishgroupsList.get(i).getRefer_id();
            for (int j = 0; j < len2; j++) {
                String id2 = gson_commenInfo.getData().getDishgroup().get(j).getId();
                if (id1.equals(id2)) {
                    cartesName[i] = gson_commenInfo.getData().getDishgroup().get(j).getName();
                    Dishgroups g = dishgroupsList.get(i);
                    Fragment_menu menu = new Fragment_menu();
                    if (g != null) {
                        LogPrint.iPrint(null,"what the fock", "!null: " + g.getDishes().toString());
                        menu.setData(g.getDishes(), cList,gson_menu.getData().getCurrency(),isCheck);
                    } else {
                        LogPrint.iPrint(null,"what the fock","null");
                    }
                    fragments.add(menu);
                }
            }

        }
        // The tab strip receives the pager, the collected names and this activity.
        title_sv.setSomeParam(mViewPager, cartesName, 6, this);
        if (BuildConfig.DEBUG_MODE) {
            LogPrint.iPrint(null,"tab",cartesName.length+"");
        }
        // Runs after all fragments are appended, so the adapter is notified once with the full
        // list.
        initViewPager();
    }

    private void initViewPager() {
        // Setting the adapter again and calling notifyDataSetChanged makes the pager pick up the
        // fragments appended since initData. The page-change listener keeps the tab strip in step
        // through onPageSelected.
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Every listener is this activity, and onClick dispatches on view id. textView_ensure's
     * listener is removed and reattached around each updateRorder call.
     */
    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        linear_shoppingbar.setOnClickListener(this);
        imageView_background.setOnClickListener(this);
        linear_clearall.setOnClickListener(this);
        relative_orderdishes.setOnClickListener(this);
        textView_ensure.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Highlights the tab for the page the user swiped to.
        title_sv.selectItem(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back calls the overridden finish, which sets the result code before closing.
            case R.id.linear_titlebar_back:
                finish();
                break;
            // Tapping the dimmed background closes the detail panel. The panel slides to the
            // dip2px(347) offset while the background fades toward alpha -0.5, both over 500 ms; a
            // single-value ofFloat starts from the property's current value. Both views become
            // GONE only in onAnimationEnd, so they stay visible while they animate.
            case R.id.imagevie_menu_background:
                animator = ObjectAnimator.ofFloat(linear_shoppingbar_detail, "translationY", CommonUtil.dip2px(347));
                animator1 = ObjectAnimator.ofFloat(imageView_background, "alpha", -0.5f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.playTogether(animator1, animator);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator2) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator2) {
                        imageView_background.setVisibility(View.GONE);
                        linear_shoppingbar_detail.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator2) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator2) {
                    }
                });
                animatorSet.start();
                break;
            case R.id.relative_titlebar_right:
                // The label decides the mode. While it reads order_dishes, a tap loads the reorder
                // cart; any other label, such as the cancel set by accessCart or initCartesNum,
                // leaves order mode.
                if (textView_orderdishes.getText().toString().equals(getString(R.string.order_dishes))) {
                    accessCart();
                } else {
                    Boolean b = true;
                    // Leaving order mode posts true and statusChange with false, and tells every
                    // fragment to cancelRorderCartes. MyApplication.cList is refilled before cList
                    // is cleared further down, so it keeps the cart as it was when cancel was
                    // tapped.
                    statusChange.setB(false);
                    MyApplication.cList.clear();
                    MyApplication.cList.addAll(cList);
                    EventBus.getDefault().post(b);
                    EventBus.getDefault().post(statusChange);
                    for (int i = 0; i < fragments.size(); i++) {
                        ((Fragment_menu)fragments.get(i)).cancelRorderCartes();
                    }

                    // The background is hidden at once. If the detail panel is open it closes
                    // together with the bar; otherwise only the bar slides down.
                    imageView_background.setVisibility(View.GONE);
                    if (linear_shoppingbar_detail.getVisibility() == View.VISIBLE) {
                        AnimatorSet animatorSet1 = new AnimatorSet();
                        linear_shoppingbar_detail.setVisibility(View.VISIBLE);
                        imageView_background.setVisibility(View.VISIBLE);
                        adapter_bar.notifyDataSetChanged();
                        animator1 = ObjectAnimator.ofFloat(imageView_background, "alpha", -0.5f);
                        animator = ObjectAnimator.ofFloat(linear_shoppingbar_detail, "translationY", CommonUtil.dip2px(347));
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(linear_shoppingbar, "translationY", CommonUtil.dip2px(46));
                        animatorSet1.setDuration(500);
                        animatorSet1.setInterpolator(new LinearInterpolator());
                        // The panel slide and the fade start together, and
                        // play(animator2).after(animator1) slides the bar down only after the fade
                        // ends. setDuration gives each part 500 ms, so the whole close takes 1000
                        // ms.
                        animatorSet1.play(animator).with(animator1);
                        animatorSet1.play(animator2).after(animator1);
                        animatorSet1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator2) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator2) {
                                imageView_background.setVisibility(View.GONE);
                                linear_shoppingbar_detail.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator2) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator2) {
                            }
                        });
                        animatorSet1.start();
                    } else {
                        animator = ObjectAnimator.ofFloat(linear_shoppingbar, "translationY", CommonUtil.dip2px(46));
                        animator.setDuration(300);
                        animator.start();
                    }
                    // After cancelling, the second badge shows pullNum, the count of the last
                    // loaded or confirmed reorder cart, and is hidden when that count is 0.
                    if (pullNum > 0) {
                        textView_shoppingnum_bar.setVisibility(View.VISIBLE);
                        textView_shoppingnum_bar.setText(pullNum + "");
                    } else {
                        textView_shoppingnum_bar.setVisibility(View.GONE);
                    }

                    textView_orderdishes.setText(R.string.order_dishes);
                    cList.clear();
                }

                break;
            case R.id.linear_shoppingbar:
                // The panel's visibility is the open or closed state: GONE opens it, anything else
                // closes it. Opening refreshes the list, makes both views visible, fades the
                // background to 0.5 and slides the panel to dip2px(-347). Closing reverses these
                // steps and sets GONE when the animation ends.
                if (linear_shoppingbar_detail.getVisibility() == View.GONE) {
                    AnimatorSet animatorSet1 = new AnimatorSet();
                    linear_shoppingbar_detail.setVisibility(View.VISIBLE);
                    imageView_background.setVisibility(View.VISIBLE);
                    adapter_bar.notifyDataSetChanged();
                    animator1 = ObjectAnimator.ofFloat(imageView_background, "alpha", 0.5f);
                    animator = ObjectAnimator.ofFloat(linear_shoppingbar_detail, "translationY", CommonUtil.dip2px(-347));
                    animatorSet1.setDuration(500);
                    animatorSet1.setInterpolator(new LinearInterpolator());
                    animatorSet1.playTogether(animator1, animator);
                    animatorSet1.start();
                } else {
                    AnimatorSet animatorSet1 = new AnimatorSet();
                    linear_shoppingbar_detail.setVisibility(View.VISIBLE);
                    imageView_background.setVisibility(View.VISIBLE);
                    adapter_bar.notifyDataSetChanged();
                    animator1 = ObjectAnimator.ofFloat(imageView_background, "alpha", -0.5f);
                    animator = ObjectAnimator.ofFloat(linear_shoppingbar_detail, "translationY", CommonUtil.dip2px(347));
                    animatorSet1.setDuration(500);
                    animatorSet1.setInterpolator(new LinearInterpolator());
                    animatorSet1.playTogether(animator1, animator);
                    animatorSet1.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator2) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator2) {
                            imageView_background.setVisibility(View.GONE);
                            linear_shoppingbar_detail.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator2) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator2) {
                        }
                    });
                    animatorSet1.start();
                }
                break;
            case R.id.textview_shoppingcart_ensure:
                // The listener is removed before the request, so repeated taps cannot send a
                // second upload; both of updateRorder's callbacks set it back.
                textView_ensure.setOnClickListener(null);
                updateRorder();
                break;
            case R.id.linear_clearall:
                // Clear-all asks for confirmation first. Confirming empties cList and then runs
                // the same refresh steps as the cart event handlers.
                myRegisterDoneDialog = new MyRegisterDoneDialog(RestaurantMenu.this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
                    @Override
                    public void cancel() {
                        myRegisterDoneDialog.dismiss();
                    }

                    @Override
                    public void go() {
                        myRegisterDoneDialog.dismiss();
                        cList.clear();
                        adapter_bar.notifyDataSetChanged();
                        textView_shoppingbar_description.setText(getDescription(cList,currency,rate));
                        uploadCartNum(cList);
                        Boolean b = true;
                        MyApplication.cList.clear();
                        MyApplication.cList.addAll(cList);
                        EventBus.getDefault().post(b);
                        for (int i = 0; i < fragments.size(); i++) {
                            ((Fragment_menu)fragments.get(i)).setCList(cList);
                        }
                    }
                }, getString(R.string.cancel), getString(R.string.ensure), getString(R.string.clear_all));
                myRegisterDoneDialog.show();
                break;
            default:
                break;

        }


    }

    /**
     * Sends order_id and the cart in the "dishes" field as a hand-built JSON array string. Each
     * element is built by RequestHelper.JsonBuilder from the dish id and the num parsed as an int.
     * Commas go between elements and "]" follows the last one, so an empty cart sends "[]".
     * Example: two dishes give "[" + first + "," + second + "]".
     */
    private void updateRorder() {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (cList.size() == 0) {
            sb.append("]");
        } else {
            for (int i = 0; i < cList.size(); i++) {
                sb.append(new RequestHelper.JsonBuilder().
                        add("id", cList.get(i).getId()).
                        add("num",  Integer.parseInt(cList.get(i).getNum())).
                        build());
                if (i != cList.size() - 1) {
                    sb.append(",");
                } else {
                    sb.append("]");
                }
            }
        }
        Log.d("updateRorder",sb.toString());

        map.put("dishes", sb.toString());

        CustomProgressDialog.showDialog(RestaurantMenu.this);
        NetManager.updateRorder(map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The confirm button's listener is restored first, whatever code the response
                // carries.
                textView_ensure.setOnClickListener(RestaurantMenu.this);
                CustomProgressDialog.hideDialog();
                Log.d("pullUpdateUserInfo", s);
                Gson_tubban gson_tubban = MyApplication.gson.fromJson(s, Gson_tubban.class);
                // Code "0" stores the total dish count in pullNum and opens ActivityOrderDetail
                // with the order id and recommend "true". Code "-2" sends the user to log in. Code
                // "1301" asks whether to view the order, and declining runs restore, which empties
                // the cart and leaves order mode. Any other code shows a load-failure toast.
                if (gson_tubban.getCode().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order",order_id);
                    bundle.putString("recommend","true");
                    num = 0;
                    for (int i = 0; i < cList.size(); i++) {
                        num += Integer.parseInt(cList.get(i).getNum());
                    }
                    pullNum = num;
                    SwitchPageHelper.startOtherActivity(RestaurantMenu.this,ActivityOrderDetail.class,bundle);
                } else if (gson_tubban.getCode().equals("-2")) {
                    Toast.makeText(RestaurantMenu.this, getString(R.string.login_expires), Toast.LENGTH_LONG).show();
                    SwitchPageHelper.startOtherActivity(RestaurantMenu.this, login.class);
                } else if (gson_tubban.getCode().equals("1301")) {
                    myRegisterDoneDialog = new MyRegisterDoneDialog(RestaurantMenu.this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
                        @Override
                        public void cancel() {
                            myRegisterDoneDialog.dismiss();
                            restore();
                        }

                        @Override
                        public void go() {
                            myRegisterDoneDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putString("order",order_id);
                            bundle.putString("recommend","true");
                            SwitchPageHelper.startOtherActivity(RestaurantMenu.this,ActivityOrderDetail.class,bundle);
                        }
                    }, getString(R.string.cancel),getString(R.string.check_order),getString(R.string.order_have_ensure));
                    myRegisterDoneDialog.show();
                } else {
                    Toast.makeText(RestaurantMenu.this, getString(R.string.load_fail), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                textView_ensure.setOnClickListener(RestaurantMenu.this);

                CustomProgressDialog.hideDialog();
                Toast.makeText(RestaurantMenu.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empties the cart and returns the screen to its plain menu state. It mirrors the empty cart,
     * posts true and statusChange false, updates every fragment, closes the detail panel at once
     * if it is open, hides the bar, relabels the title button order_dishes and zeroes the badges.
     * It runs on a declined "1301" response and on a posted String "true".
     */
    private void restore() {
        cList.clear();
        Boolean b = true;
        MyApplication.cList.clear();
        MyApplication.cList.addAll(cList);
        EventBus.getDefault().post(b);
        statusChange.setB(false);
        EventBus.getDefault().post(statusChange);
        for (int i = 0; i < fragments.size(); i++) {
            ((Fragment_menu)fragments.get(i)).setCList(cList);
        }
        // The panel is hidden and the background alpha set to 0 right away; the translation
        // animation still moves the panel to the dip2px(347) offset that the other close paths
        // use.
        if (linear_shoppingbar_detail.getVisibility() == View.VISIBLE) {
            imageView_background.setVisibility(View.GONE);
            imageView_background.setAlpha(0);
            linear_shoppingbar_detail.setVisibility(View.GONE);
            animator = ObjectAnimator.ofFloat(linear_shoppingbar_detail, "translationY", CommonUtil.dip2px(347));
            animator.setDuration(500);
            animator.start();
        }
        // The bar is set GONE before its slide; accessCart sets it VISIBLE again before sliding it
        // up.
        linear_shoppingbar.setVisibility(View.GONE);
        animator = ObjectAnimator.ofFloat(linear_shoppingbar, "translationY", CommonUtil.dip2px(46));
        animator.setDuration(300);
        animator.start();
        textView_orderdishes.setText(R.string.order_dishes);
        uploadCartNum(cList);
        adapter_bar.notifyDataSetChanged();
    }

    /**
     * Pulls the server's reorder cart for this restaurant. isLogin holds the "1.1.3isLogin"
     * preference, and an empty value counts as logged out.
     */
    private void accessCart() {
        CustomProgressDialog.showDialog(RestaurantMenu.this);
        NetManager.pullRorderCart(uuid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CustomProgressDialog.hideDialog();
                gson_rorderCart = MyApplication.gson.fromJson(s, Gson_RorderCart.class);
                isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
                // Code "0" enters order mode. order_id and cList are replaced from the response,
                // and the label becomes cancel. pullNum gets the total count, every fragment gets
                // setRorderCartes, the RMB rate is resolved from the cache or the network, and the
                // bar is shown and slid up.
                if (gson_rorderCart.getCode().equals("0")) {
                    order_id = gson_rorderCart.getData().getId();
                    cList.clear();
                    cList.addAll(gson_rorderCart.getData().getDishes());

                    MyApplication.cList.clear();
                    MyApplication.cList.addAll(cList);

                    textView_orderdishes.setText(R.string.cancel);
                    uploadCartNum(cList);
                    num = 0;
                    for (int i = 0; i < gson_rorderCart.getData().getDishes().size(); i++) {
                        num += Integer.parseInt(gson_rorderCart.getData().getDishes().get(i).getNum());
                    }
                    pullNum = num;
                    Boolean b = true;
                    textView_shoppingnum_bar.setVisibility(View.GONE);
                    statusChange.setB(b);
                    EventBus.getDefault().post(b);
                    EventBus.getDefault().post(statusChange);
                    for (int i = 0; i < fragments.size(); i++) {
                        ((Fragment_menu)fragments.get(i)).setRorderCartes();
                    }
                    exchangeInfo = MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES);
                    if (exchangeInfo.equals("")) {
                        getExchangeRate();
                    } else {
                        Gson_Exchangerates gson_exchangerates = MyApplication.gson.fromJson(exchangeInfo, Gson_Exchangerates.class);
                        if (gson_exchangerates.getCode().equals("0")) {
                            initDescription(gson_exchangerates.getData().getRates());
                        }
                    }
                    linear_shoppingbar.setVisibility(View.VISIBLE);
                    animator = ObjectAnimator.ofFloat(linear_shoppingbar, "translationY", CommonUtil.dip2px(-46));
                    animator.setDuration(300);
                    animator.start();

                } else if (gson_rorderCart.getCode().equals("-2") || isLogin.equals("")) {
                    // Reached for code "-2", or for any other non-zero code when the login flag is
                    // empty; code "0" is checked first, so the flag has no effect on a successful
                    // response. The message reads not logged in when the flag is empty and login
                    // expired otherwise. Choosing login clears the flag and then opens the login
                    // screen.
                    String alert = "";
                    if (MyApplication.getSharePrefsData("1.1.3isLogin").equals("")) {
                        alert = getString(R.string.no_login);
                    } else {
                        alert = getString(R.string.login_expires);
                    }
                    myRegisterDoneDialog = new MyRegisterDoneDialog(RestaurantMenu.this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
                        @Override
                        public void cancel() {
                            myRegisterDoneDialog.dismiss();
                        }

                        @Override
                        public void go() {
                            MyApplication.updataSharePrefsData("1.1.3isLogin","");
                            SwitchPageHelper.startOtherActivity(RestaurantMenu.this, login.class);
                            myRegisterDoneDialog.dismiss();
                        }
                    }, getString(R.string.cancel),getString(R.string.login),alert);
                    myRegisterDoneDialog.show();
                } else {
                    Toast.makeText(RestaurantMenu.this, getString(R.string.fail_order_dishes), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RestaurantMenu.this, R.string.neterr, Toast.LENGTH_LONG).show();
                CustomProgressDialog.hideDialog();
            }
        });
    }

    /**
     * Adds or removes one menu dish, matching cart lines by id. Example: with dish A at "2", an
     * add makes "3". A remove from "1" sets "0" and drops the line. Removing an id that is not in
     * the cart changes nothing.
     */
    @Subscribe
    public void onEventMainThread(ShoppingCartes cartes) {
        if (cartes.getIsAdd()) {
            int i;
            // i is set to -1 on a match as a found marker. Without a match the loop ends with i
            // equal to cList.size(), which is never -1, so a new line with num "1" is appended,
            // copying id, name, price and name_i18n from the event's dish.
            for (i = 0; i < cList.size(); i++) {
                if (cartes.getDishRecommends().getId().equals(cList.get(i).getId())) {
                    cList.get(i).setNum((Integer.parseInt(cList.get(i).getNum())+1)+"");
                    i = -1;
                    break;
                }
            }
            if (i != -1) {
                CartDishes cart = new CartDishes();
                cart.setNum("1");
                cart.setId(cartes.getDishRecommends().getId());
                cart.setName(cartes.getDishRecommends().getName());
                cart.setPrice(cartes.getDishRecommends().getPrice());
                cart.setName_i18n(cartes.getDishRecommends().getName_i18n());
                cList.add(cart);
            }
        } else {
            for (int i = 0; i < cList.size(); i++) {
                if (cartes.getDishRecommends().getId().equals(cList.get(i).getId())) {
                    if (cList.get(i).getNum().equals("1")) {
                        cList.get(i).setNum("0");
                        // The removal happens inside the loop, but the break right after it stops
                        // the iteration before the shifted list is read.
                        cList.remove(i);
                    } else {
                        cList.get(i).setNum((Integer.parseInt(cList.get(i).getNum())-1)+"");
                    }
                    break;
                }
            }

        }
        // Every cart change then ends the same way: the description, the badges, the hidden second
        // badge, the mirrored MyApplication.cList, the Boolean post and each fragment's list are
        // refreshed in turn.
        textView_shoppingbar_description.setText(getDescription(cList,currency,rate));
        uploadCartNum(cList);
        textView_shoppingnum_bar.setVisibility(View.GONE);
        Boolean b = true;
        MyApplication.cList.clear();
        MyApplication.cList.addAll(cList);
        EventBus.getDefault().post(b);
        for (int i = 0; i < fragments.size(); i++) {
            ((Fragment_menu)fragments.get(i)).setCList(cList);
        }
    }

    /**
     * Applies the same count change to a line edited from the shopping-bar list. Only existing
     * lines change, so an id not in cList leaves the cart as it is while the display is still
     * refreshed.
     */
    @Subscribe
    public void onEventMainThread(ShoppingbarCartes cartes) {
        for (int i = 0; i < cList.size(); i++) {
            if (cartes.getCartDishes().getId().equals(cList.get(i).getId())) {
                if (cartes.getIsAdd()) {
                    cList.get(i).setNum((Integer.parseInt(cList.get(i).getNum())+1)+"");
                } else {
                    if (cList.get(i).getNum().toString().equals("1")) {
                        cList.get(i).setNum("0");
                        cList.remove(i);
                    } else {
                        cList.get(i).setNum((Integer.parseInt(cList.get(i).getNum())-1)+"");
                    }
                }
                break;
            }
        }
        textView_shoppingbar_description.setText(getDescription(cList,currency,rate));
        uploadCartNum(cList);
        textView_shoppingnum_bar.setVisibility(View.GONE);
        Boolean b = true;
        MyApplication.cList.clear();
        MyApplication.cList.addAll(cList);
        EventBus.getDefault().post(b);
        for (int i = 0; i < fragments.size(); i++) {
            ((Fragment_menu)fragments.get(i)).setCList(cList);
        }
    }

    @Override
    public void finish() {
        // The result code tells the caller how the screen ended: 1 only when the title button
        // reads cartesorder, 2 otherwise. It is set here, as a result set after finish is lost.
        if (textView_orderdishes.getText().toString().equals(getString(R.string.cartesorder))) {
            setResult(1);
        } else {
            setResult(2);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering events to this destroyed activity and from
        // keeping a reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives every String posted on the bus, and only "true" resets the cart through restore.
     * The Boolean true that this class posts is a separate event type and is not delivered to this
     * method.
     */
    @Subscribe
    public void onEventMainThread(String delete) {
        if (delete.equals("true")) {
            restore();
        }
    }
}
