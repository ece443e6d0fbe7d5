/*
 * Shows one restaurant's menu as a pinned-section dish list beside a group index, and lets a
 * signed-in user edit a cart and submit it as an order. Data flows from the menu GET in
 * upLoadNetData into upLoadCartDishes, which names and aligns the groups using cached common info,
 * and then into upLoadMenu, which flattens the groups into header and dish rows. Edit mode starts
 * either from intent extras plus MyApplication.cartList or from the cart fetched by accessCart.
 * After that, EventBus messages change cartDishesList, and resetStatus redraws the badges, totals
 * and adapters. initialList holds the last loaded or submitted cart so that cancel can roll back
 * to it.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Menu;
import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Shoppingbar;
import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adater_ListView_CartName;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.Item;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.Clear;
import com.Lorritia.TubbanClient.EventBus_post.EnsureRorder;
import com.Lorritia.TubbanClient.EventBus_post.PostMenuChange_menu;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Dishgroup;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.Exchange_rates.Gson_Exchangerates;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Gson.Menu.Cartes;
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
import com.Lorritia.TubbanClient.MyView.MyListView;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.MyView.PinnedSectionListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, index-click and scroll listener. The index list and the menu list keep
 * each other's selection in step through position, lastPosition and choiceChange.
 */
public class RestaurantMenu1 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
        , AbsListView.OnScrollListener {

    private LinearLayout linear_back, linear_shoppingbar, linear_shoppingbar_detail, linear_clearAll;
    private ListView listView;
    private PinnedSectionListView pListview;
    private RelativeLayout relative_right;
    private TextView textView_title, textView_orderDishes, textView_order_num, textview_shoppingbar_num, textView_rmb, textView_other, textView_ensure
            , textView_title_orderdishes;
    private MyListView mListview;
    private CustomImageView customImageView;
    private ObjectAnimator animator;

    /**
     * uuid picks the restaurant for the menu and cart requests. order_id starts from the extras,
     * is replaced by the cart id in accessCart, and is sent by updateRorder. isLogin is filled in
     * initCartDishNum and later picks the wording of the login prompt.
     */
    private String uuid, commenInfo, order_id = "", isLogin = "";
    /**
     * One map per visible dish group, with a "name" and a "num" string. It shares indexes with
     * dishgroupsList once upLoadCartDishes has dropped the unmatched groups.
     */
    private List<Map<String, String>> cartNameList;
    private List<Dishgroups> dishgroupsList;
    private Adater_ListView_CartName adapter;
    private Adapter_ListView_Menu adapter_menu;
    private Adapter_ListView_Shoppingbar adapter_bar;
    private Gson_Menu gson_menu;//菜单实体类
    private Gson_RorderCart gson_rorderCart;
    private Currency currency;
    /**
     * cartDishesList is the live cart that every counter, total and adapter reads. initialList is
     * the baseline that restoreData copies back into it on cancel.
     */
    private List<CartDishes> cartDishesList, initialList;//购物车实体类
    private List<Item> itemList;
    /**
     * isEdit is true while cart editing is on. isShow tracks whether the slide-up cart panel is
     * open.
     */
    private Boolean isEdit = false, isShow = false;
    /**
     * Exchange rate as a decimal string. "0" means no rate is known yet, which makes initRates
     * look one up.
     */
    private String rates = "0";
    /**
     * Set by onItemClick so that the single onScroll call triggered by its setSelection does not
     * re-pick the highlighted group.
     */
    private Boolean choiceChange = false;
    /**
     * position[i] is the flat index in itemList of group i's header row. It is filled in
     * upLoadMenu and used by both list listeners.
     */
    private int[] position;

    MyRegisterDoneDialog myRegisterDoneDialog;

    //动画效果用
    private ViewGroup anim_mask_layout;//动画层

    @Override
    public void initView() {
        setContentView(R.layout.activity_menu1);
        // getExtras() is dereferenced for every value, so the launching intent must carry extras.
        // isCheck decides whether the menu opens straight in edit mode.
        uuid = this.getIntent().getExtras().getString("business_uuid");
        isEdit = this.getIntent().getExtras().getBoolean("isCheck");
        currency = (Currency) this.getIntent().getExtras().getSerializable("currency");
        order_id = this.getIntent().getExtras().getString("order_id");
        rates = this.getIntent().getExtras().getString("rates");


        // An absent or empty rates extra becomes "0", the marker that makes initRates fetch or
        // read a rate.
        if (CommonUtil.isEmpty(rates)) {
            rates = "0";
        }

        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);//标题栏
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        listView = (ListView) findViewById(R.id.listview_tmenu);//获取自定义listview的资源
        pListview = (PinnedSectionListView) findViewById(R.id.listview_menu);

        relative_right = (RelativeLayout) findViewById(R.id.relative_titlebar_right);//订购菜品
        textView_orderDishes = (TextView) findViewById(R.id.textview_lineartitlebar_right);//订购菜品/取消
        textView_order_num = (TextView) findViewById(R.id.textview_shoppingnum_bar);//购物车数量
        relative_right.setVisibility(View.VISIBLE);
        textView_orderDishes.setVisibility(View.VISIBLE);

        linear_shoppingbar = (LinearLayout) findViewById(R.id.linear_shoppingbar);//购物车bar
        textview_shoppingbar_num = (TextView) findViewById(R.id.textview_shoppingcart_num);//购物车bar数量
        textView_rmb = (TextView) findViewById(R.id.textview_shoppingcart_info);
        textView_other = (TextView) findViewById(R.id.textview_shoppingcart_other);
        textView_ensure = (TextView) findViewById(R.id.textview_shoppingcart_ensure);//提交订单

        linear_shoppingbar_detail = (LinearLayout) findViewById(R.id.linear_shoppingbar_detail);//购物车编辑栏

        textView_title_orderdishes = (TextView) findViewById(R.id.textview_cartesorder);//购物车编辑栏名称
        linear_clearAll = (LinearLayout) findViewById(R.id.linear_clearall);//购物车编辑栏清空

        mListview = (MyListView) findViewById(R.id.myListview_shoppingbar);//购物车编辑listview
        customImageView = (CustomImageView) findViewById(R.id.imagevie_menu1_background);//购物车编辑栏黑色背景


        // Paired with the unregister in onDestroy. This registration is what lets the three
        // onEventMainThread methods receive cart messages.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initData() {
        textView_title.setText(R.string.main_menu);
        //购物车listview数据
        cartDishesList = new ArrayList<>();
        initialList = new ArrayList<>();//用于储存初始数据

        // The panel adapter is given cartDishesList itself, and later code only mutates that list
        // and calls notifyDataSetChanged on this adapter.
        adapter_bar = new Adapter_ListView_Shoppingbar(cartDishesList, this, rates);
        mListview.setAdapter(adapter_bar);

        // The menu screen is built in the request callback, so adapter, adapter_menu,
        // dishgroupsList and position stay null until a response with code "0" arrives.
        upLoadNetData();//更新网络数据


    }

    @Override
    public void setListener() {
        //点击事件
        linear_back.setOnClickListener(this);//返回
        relative_right.setOnClickListener(this);//订购菜品/取消
        textView_ensure.setOnClickListener(this);//购物车提交订单
        linear_shoppingbar.setOnClickListener(this);//弹出购物车编辑栏
        customImageView.setOnClickListener(this);//点击背景取消购物车编辑栏
        textView_title_orderdishes.setOnClickListener(this);//点击canteen's order
        linear_clearAll.setOnClickListener(this);//点击清空


    }

    @Override
    public void onClick(View v) {
        // Login state is read fresh on each click into a local value. An empty value is treated as
        // signed out.
        String isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", isEdit);
                bundle.putString("rates", rates);
                // Adds up the quantity strings of every cart line: lines with num "2" and "3" give
                // an extra of 5. A non-numeric num throws here.
                int num = 0;
                for (int i = 0; i < cartDishesList.size(); i++) {
                    num += Integer.parseInt(cartDishesList.get(i).getNum());
                }
                bundle.putInt("num", num);


                // Publishes the cart to the shared list, so the next instance opened with isCheck
                // true can rebuild the cart from it in upLoadMenu.
                MyApplication.cartList.clear();
                MyApplication.cartList.addAll(cartDishesList);


                intent.putExtras(bundle);
                // Result code 2 with the isEdit, rates and num extras. onBackPressed builds the
                // same result.
                setResult(2, intent);
                finish();
                break;
            case R.id.relative_titlebar_right://订购菜品
                if (!CommonUtil.isEmpty(isLogin)) {
                    // The first press fetches the server cart and enters edit mode in the
                    // callback. A press while editing cancels and rolls back to initialList.
                    if (!isEdit) {//第一次点击，发送访问购物车请求
                        accessCart();
                    } else {//第二次点击，取消编辑并还原数据
                        isEdit = false;
                        restore();
                    }
                } else {
                    // Signed-out users are sent to the login screen instead of getting a cart.
                    SwitchPageHelper.startOtherActivity(this, login.class);
                }
                break;
            case R.id.linear_shoppingbar://弹出或取消购物车编辑栏
                // The panel opens only when the cart has at least one line. Any other press closes
                // it, even when it is already closed.
                if (!isShow && cartDishesList.size() != 0) {
                    upLoadShoppingBarDetail();
                    isShow = true;
                } else {//重置
                    isShow = false;
                    dismissShoppingbarDetail();
                }

                break;
            case R.id.imagevie_menu1_background://取消购物车编辑栏
                isShow = false;
                dismissShoppingbarDetail();
                break;
            case R.id.textview_cartesorder://canteen's order
                break;

            case R.id.textview_shoppingcart_ensure://提交菜品
                // The listener is detached so repeated taps cannot send a second update. It is
                // reattached here for an empty cart, and in both updateRorder callbacks.
                textView_ensure.setOnClickListener(null);
                if (cartDishesList.size() != 0) {
                    updateRorder();
                } else {
                    textView_ensure.setOnClickListener(this);
                    Toast.makeText(this, getString(R.string.dishes_isempty), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.linear_clearall://清空

                // Only opens a confirmation dialog. The cart is emptied in the dialog's go
                // callback.
                clearAll();
                break;
        }
    }

    /**
     * Both views are hidden before the animation runs, so only the final translationY of +282dp
     * matters. upLoadShoppingBarDetail later animates from there to -282dp to slide the panel back
     * into view.
     */
    private void dismissShoppingbarDetail() {//取消购物车编辑栏
        customImageView.setVisibility(View.GONE);
        customImageView.setAlpha(0);
        linear_shoppingbar_detail.setVisibility(View.GONE);
        animator = ObjectAnimator.ofFloat(linear_shoppingbar_detail, "translationY", CommonUtil.dip2px(282));
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Rolls the live cart back to the baseline in place. The list object is kept, so the adapters
     * given cartDishesList keep reading the same instance.
     */
    private void restoreData() {//恢复初始数据
        cartDishesList.clear();
        RecommendMenu.copyDishes(initialList, cartDishesList);

    }

    private void restore() {//还原数据
        restoreData();
        resetStatus();
    }

    /**
     * Closes the panel when the cart was emptied while it was open, or when edit mode is off.
     * Outside edit mode, the title button shows its order label again and the cart bar is hidden.
     * Totals, badges, group counts and both adapters' edit state are then refreshed. This must
     * only run after upLoadMenu has created adapter and adapter_menu.
     */
    private void resetStatus() {
        if ((cartDishesList.size() == 0 && isShow) || !isEdit) {
            isShow = false;
            dismissShoppingbarDetail();
        }
        if (!isEdit) {
            textView_orderDishes.setText(R.string.order_dishes);
            linear_shoppingbar.setVisibility(View.GONE);
        }
        upLoadShoppingBar(cartDishesList, rates);
        upLoadCartNum();//更新购物车
        adapter_menu.setEditMode(isEdit, cartDishesList);
        adapter.setEditMode(isEdit);
        adapter_bar.notifyDataSetChanged();
    }

    /**
     * On confirm, only the live cart is emptied. initialList is left as it was, so a later cancel
     * brings the items back.
     */
    private void clearAll() {
        myRegisterDoneDialog = new MyRegisterDoneDialog(RestaurantMenu1.this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
            @Override
            public void cancel() {
                myRegisterDoneDialog.dismiss();

            }

            @Override
            public void go() {
                myRegisterDoneDialog.dismiss();
                cartDishesList.clear();
                resetStatus();
            }
        }, getString(R.string.cancel), getString(R.string.ensure), getString(R.string.clear_all));
        myRegisterDoneDialog.show();
    }

    /**
     * Refreshes the panel rows, then fades the overlay to alpha 0.5 and slides the panel to -282dp
     * together over 300 ms.
     */
    private void upLoadShoppingBarDetail() {
        adapter_bar.notifyDataSetChanged();
        AnimatorSet animatorSet = new AnimatorSet();
        //设置显示
        linear_shoppingbar_detail.setVisibility(View.VISIBLE);
        customImageView.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(customImageView, "alpha", 0.5f);
        animator = ObjectAnimator.ofFloat(linear_shoppingbar_detail, "translationY", CommonUtil.dip2px(-282));
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(alphaAnimator, animator);
        animatorSet.start();
    }

    private void upLoadNetData() {
        // The query carries the restaurant uuid and the fixed argument "4" as built by
        // RequestHelper.getRestaurantMenu.
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_RESTAURANT_MENU) + RequestHelper.getRestaurantMenu(uuid, "4");
        LogPrint.iPrint(null, "Restaurant_menu_url", url);
        CustomProgressDialog.showDialog(RestaurantMenu1.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The progress dialog is hidden in both the success and the error callback.
                CustomProgressDialog.hideDialog();
                gson_menu = MyApplication.gson.fromJson(s, Gson_Menu.class);

                // Only code "0" goes on to build the screen. Any other code shows a toast and
                // leaves every list unbuilt.
                if (gson_menu.getCode().equals("0")) {//gson中返回的状态码
                    upLoadCartDishes(s);
                } else {
                    Toast.makeText(RestaurantMenu1.this, getString(R.string.params_illegal), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("API_RESTAURANT_MENU", "error");

                Toast.makeText(RestaurantMenu1.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                CustomProgressDialog.hideDialog();
            }
        });

        MyApplication.requestQueue.add(stringRequest);

    }

    /**
     * Expects the common info cached in shared preferences to be parseable JSON with a dishgroup
     * list. Those entries supply the display names of the menu's groups.
     */
    private void upLoadCartDishes(String s) {

        commenInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        Gson_commenInfo gson_commenInfo = MyApplication.gson.fromJson(commenInfo, Gson_commenInfo.class);
        Gson_commenInfo.Data data = gson_commenInfo.getData();
        List<Dishgroup> dishgroups = data.getDishgroup();

        cartNameList = new ArrayList<>();//购物车栏listview展示数据
        adapter = new Adater_ListView_CartName(this, cartNameList);
        listView.setAdapter(adapter);//传递数据

        listView.setOnItemClickListener(this);
        // Shows the server's cart count on the title badge before any editing. upLoadCartNum
        // overwrites it later.
        initCartDishNum();//初始化购物车菜品数量

        // carte_num is a count held as a string. The loop reads that many entries from getCartes,
        // so for "2" it merges the dish groups of cartes 0 and 1 in order. The count must not
        // exceed the list's size.
        String num = gson_menu.getData().getCarte_num();//得到carte的数量
        dishgroupsList = new ArrayList<>();
        for (int i = 0; i < Integer.parseInt(num); i++) {
            Cartes cartes = gson_menu.getData().getCartes().get(i);
            List<Dishgroups> d = cartes.getDishgroups();
            dishgroupsList.addAll(d);
        }

        //初始化购物车栏listview
        for (int i = 0; i < dishgroupsList.size(); i++) {
            String refId = dishgroupsList.get(i).getRefer_id();
            boolean found = false;
            // A group gets a row only if its refer_id equals a dishgroup id in the stored common
            // info. The first matching id adds one row, starting with count "0". A group with no
            // match is dropped, so cartNameList and dishgroupsList share the same index.
            for (int j = 0; j < dishgroups.size(); j++) {
                String dishgroupId = gson_commenInfo.getData().getDishgroup().get(j).getId();
                if (refId.equals(dishgroupId)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", gson_commenInfo.getData().getDishgroup().get(j).getName());
                    map.put("num", "0");
                    cartNameList.add(map);
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The index is stepped back after a removal so that the element which slid into
                // slot i is checked next. For example, removing b at i = 1 from [a, b, c] leaves c
                // at index 1, and the loop continues at 1.
                dishgroupsList.remove(i--);
            }
        }
        adapter.notifyDataSetChanged();


        // Must come after the alignment above, because upLoadMenu reads dishgroupsList.get(i) for
        // each row of cartNameList.
        upLoadMenu();
    }

    private void upLoadMenu() {
        //初始化界面listview
        itemList = new ArrayList<>();
        adapter_menu = new Adapter_ListView_Menu(itemList, this, commenInfo, gson_menu.getData().getCurrency());
        pListview.setAdapter(adapter_menu);
        pListview.setOnScrollListener(this);

        // Worked example for two groups with 2 and 3 dishes: header 0 sits at 0 with dishes at 1
        // and 2, header 1 sits at 3 with dishes at 4 to 6, so position becomes {0, 3}.
        // sectionPosition is the group number and listPosition is the flat index.
        int sectionPosition = 0, listPosition = 0;
        position = new int[cartNameList.size()];
        for (int i = 0; i < cartNameList.size(); i++) {
            // Header rows are built with type 1 and a name. Dish rows below are built with type 0
            // and the dish object.
            Item section = new Item(1, cartNameList.get(i).get("name"), null);//分组标题
            position[i] = listPosition;
            section.sectionPosition = sectionPosition;
            section.listPosition = listPosition++;
            itemList.add(section);
            for (int j = 0; j < dishgroupsList.get(i).getDishes().size(); j++) {
                Item item = new Item(0, null, dishgroupsList.get(i).getDishes().get(j));//菜品
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;
                itemList.add(item);
            }
            sectionPosition++;
        }
        adapter_menu.notifyDataSetChanged();

        // Edit mode opened from the extras rebuilds the cart from MyApplication.cartList with new
        // CartDishes and Price objects, so setNum on these lines does not touch cartList's own
        // entries. initialList is not filled on this path.
        if (isEdit) {
            cartDishesList.clear();

            for (int i = 0; i < MyApplication.cartList.size(); i++) {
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

                cartDishesList.add(cartDishes);
            }
            for (int i = 0; i < MyApplication.cartList.size(); i++) {
                Log.d("initialList", MyApplication.cartList.get(i).getNum() + "");
            }
            doCheck();

        }
    }

    /**
     * Switches the screen into editing: the title button reads cancel, the cart bar shows, badges
     * are recounted, the rate is resolved, and both adapters get edit mode. isEdit must already be
     * true when this is called.
     */
    private void doCheck() {
        textView_orderDishes.setText(R.string.cancel);
        linear_shoppingbar.setVisibility(View.VISIBLE);
        upLoadCartNum();
        initRates();
        adapter_menu.setEditMode(isEdit, cartDishesList);
        adapter.setEditMode(isEdit);
    }

    /**
     * Signed-in users see the server-reported cart count unless it is "0". The count is shown as
     * received, without parsing.
     */
    private void initCartDishNum() {
        isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
        if (!CommonUtil.isEmpty(isLogin)) {
            if (!gson_menu.getData().getCart_dish_num().equals("0")) {
                textView_order_num.setVisibility(View.VISIBLE);
                textView_order_num.setText(gson_menu.getData().getCart_dish_num().toString());
            }
        }
    }

    /**
     * The total quantity goes to the title badge outside edit mode and to the cart bar badge
     * inside it. A total of zero hides both badges.
     */
    private void upLoadCartNum() {//更新购物车菜品数量
        int num = 0;
        for (int i = 0; i < cartDishesList.size(); i++) {
            num += Integer.parseInt(cartDishesList.get(i).getNum());
        }
        if (num != 0) {
            if (!isEdit) {
                textView_order_num.setVisibility(View.VISIBLE);
                textView_order_num.setText(num + "");

            } else {
                textView_order_num.setVisibility(View.GONE);
                textview_shoppingbar_num.setVisibility(View.VISIBLE);
                textview_shoppingbar_num.setText(num + "");
            }

        } else {
            textView_order_num.setVisibility(View.GONE);
            textview_shoppingbar_num.setVisibility(View.GONE);
        }
        // Per-group count: adds the quantities of cart lines whose id matches any dish in the
        // group. With a group holding dishes A and B and a cart of A×2, B×1 and C×4, the group
        // shows "3".
        for (int i = 0; i < dishgroupsList.size(); i++) {
            int count = 0;
            for (int j = 0; j < dishgroupsList.get(i).getDishes().size(); j++) {
                for (int k = 0; k < cartDishesList.size(); k++) {
                    if (cartDishesList.get(k).getId().equals(dishgroupsList.get(i).getDishes().get(j).getId())) {
                        count += Integer.parseInt(cartDishesList.get(k).getNum());
                    }
                }
            }
            cartNameList.get(i).put("num", "" + count);
        }

    }


    /**
     * Fetches the user's cart for this restaurant. Code "0" enters edit mode, "-2" asks the user
     * to log in, and any other code shows a toast.
     */
    private void accessCart() {

        CustomProgressDialog.showDialog(RestaurantMenu1.this);
        NetManager.pullRorderCart(uuid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CustomProgressDialog.hideDialog();
                gson_rorderCart = MyApplication.gson.fromJson(s, Gson_RorderCart.class);
                if (gson_rorderCart.getCode().equals("0")) {
                    isEdit = true;
                    // The fetched dishes become the new baseline. currency and order_id are
                    // replaced by the cart's own values before the baseline is copied into the
                    // live cart.
                    initialList.clear();//清空数据
                    initialList.addAll(gson_rorderCart.getData().getDishes());
                    currency = gson_rorderCart.getData().getCurrency();
                    order_id = gson_rorderCart.getData().getId();
                    cartDishesList.clear();
                    RecommendMenu.copyDishes(initialList, cartDishesList);


                    doCheck();
                } else if (gson_rorderCart.getCode().equals("-2")) {//未登录或登录已过期；
                    String alert;
                    // The wording depends on the isLogin field set in initCartDishNum: empty means
                    // never logged in, otherwise the login is reported as expired.
                    if (CommonUtil.isEmpty(isLogin)) {
                        alert = getString(R.string.no_login);
                    } else {
                        alert = getString(R.string.login_expires);
                    }
                    myRegisterDoneDialog = new MyRegisterDoneDialog(RestaurantMenu1.this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
                        @Override
                        public void cancel() {
                            myRegisterDoneDialog.dismiss();
                        }

                        @Override
                        public void go() {
                            // Clears the stored login value before opening the login screen, so
                            // later clicks treat the user as signed out until a new login stores a
                            // value.
                            MyApplication.updataSharePrefsData("1.1.3isLogin", "");
                            SwitchPageHelper.startOtherActivity(RestaurantMenu1.this, login.class);
                            myRegisterDoneDialog.dismiss();
                        }
                    }, getString(R.string.cancel), getString(R.string.login), alert);
                    myRegisterDoneDialog.show();


                } else {
                    Toast.makeText(RestaurantMenu1.this, getString(R.string.params_illegal), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RestaurantMenu1.this, R.string.neterr, Toast.LENGTH_LONG).show();
                CustomProgressDialog.hideDialog();
            }
        });

    }

    /**
     * A rate of "0" is resolved from the cached exchange data, or from the network when no cache
     * exists. Any other rate recomputes the totals directly.
     */
    private void initRates() {
        if (rates.equals("0")) {
            String exchangeInfo = MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES);
            if (!CommonUtil.isEmpty(exchangeInfo)) {
                initShoppingbar(exchangeInfo);
            } else {
                getExchangeRate();//没有缓存汇率时请求一次
            }
        } else {
            upLoadShoppingBar(cartDishesList, rates);
        }
    }


    @Override
    public void getExchangeRate() {
        NetManager.pullExchangeRate(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {


                Gson_Exchangerates gson_exchangerates = MyApplication.gson.fromJson(s, Gson_Exchangerates.class);
                if (gson_exchangerates.getCode().equals("0")) {
                    initShoppingbar(s);
                } else {
                    Toast.makeText(RestaurantMenu1.this, getString(R.string.params_illegal), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Toast.makeText(RestaurantMenu1.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks the first rate whose id equals the current currency's id and passes it to the panel
     * adapter. With no match, rates keeps its old value, which may be "0" and then gives a ¥ total
     * of 0. Requires currency to be non-null.
     */
    private void initShoppingbar(String s) {
        Gson_Exchangerates gson_exchangerates = MyApplication.gson.fromJson(s, Gson_Exchangerates.class);
        if (gson_exchangerates.getCode().equals("0")) {

            for (int i = 0; i < gson_exchangerates.getData().getRates().size(); i++) {
                if (gson_exchangerates.getData().getRates().get(i).getId().equals(currency.getId())) {
                    rates = gson_exchangerates.getData().getRates().get(i).getRate();
                    adapter_bar.setRates(rates);
                    break;
                }
            }
            upLoadShoppingBar(cartDishesList, rates);
        }

    }

    /**
     * Sums price × num for each line with CommonUtil's string arithmetic in the menu currency,
     * then multiplies that sum by the rate. For lines of 12.5 × 2 and 3 × 1, other is 28, and at a
     * rate of 0.9 the ¥ total is 25.2.
     */
    private void upLoadShoppingBar(List<CartDishes> list, String rates) {//更新购物车
        String other = "0";//外币总价

        for (int i = 0; i < list.size(); i++) {
            other = CommonUtil.getResult_add(other, CommonUtil.getResult_mul(list.get(i).getPrice().getPrice(), list.get(i).getNum()));
        }
        String rmb = CommonUtil.getResult_mul(other, rates);
        textView_rmb.setText("￥" + rmb);
        textView_other.setText("｜  " + other + currency.getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag stops the onScroll call caused by the setSelection below from choosing a group
        // itself.
        choiceChange = true;
        adapter.chooseItem(position);
        // Jumps the menu list to the header row of the tapped group, using the flat index stored
        // in position.
        pListview.setSelection(this.position[position]);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Index of the currently highlighted group. It is checked first so that scrolling inside one
     * group skips the search loop.
     */
    int lastPosition = 0;

    /**
     * Group i covers flat rows from position[i] up to, but not including, position[i] + dish count
     * + 1. With position {0, 3} and 2 dishes in group 0, a first visible row of 2 stays in group
     * 0, and row 3 selects group 1. Each true choiceChange is used up by a single call.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (choiceChange || position.length <= 0) {
            choiceChange = false;

        } else {
            if ((position[lastPosition] <= firstVisibleItem && position[lastPosition] + dishgroupsList.get(lastPosition).getDishes().size() + 1 > firstVisibleItem)) {
                //仍在当前分组内，无需切换
            } else {
                for (int i = 0; i < position.length; i++) {

                    if (position[i] <= firstVisibleItem && position[i] + dishgroupsList.get(i).getDishes().size() + 1 > firstVisibleItem) {
                        listView.setSelection(i);
                        adapter.chooseItem(i);
                        lastPosition = i;
                        break;
                    }
                }
            }
        }


    }

    /**
     * The message's flag chooses add or remove, and each message changes one dish's quantity by
     * one.
     */
    @Subscribe
    public void onEventMainThread(PostMenuChange_menu message) {

        if (message.getB()) {

            //点击加一或新加菜品
            int position = cartDishesList.size();
            for (int i = 0; i < cartDishesList.size(); i++) {
                if (cartDishesList.get(i).getId().equals(message.getCartDishes().getId())) {
                    cartDishesList.get(i).setNum((Integer.parseInt(cartDishesList.get(i).getNum()) + 1) + "");
                    position = -1;
                    break;
                } else {
                    continue;
                }
            }

            if (position != -1) {
                // A dish new to the cart enters with quantity "1", and the object carried by the
                // message itself is added to the list.
                message.getCartDishes().setNum("1");
                cartDishesList.add(message.getCartDishes());
            }


        } else {
            //点击减一或者移除
            for (int i = 0; i < cartDishesList.size(); i++) {
                if (cartDishesList.get(i).getId().equals(message.getCartDishes().getId())) {
                    // A line at quantity "1" is removed outright, and higher quantities drop by
                    // one.
                    if (cartDishesList.get(i).getNum().equals("1")) {
                        cartDishesList.remove(i);
                    } else {
                        cartDishesList.get(i).setNum((Integer.parseInt(cartDishesList.get(i).getNum()) - 1) + "");

                    }
                }
            }


        }
        // Refreshes badges, totals, group counts and adapters after every add or remove.
        resetStatus();
    }


    /**
     * Sends the whole cart as one update for order_id. Code "0" makes the sent cart the new
     * baseline and opens the order details. "-2" sends the user to login. "1301" offers either
     * viewing the order or dropping the edit.
     */
    private void updateRorder() {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);

        // Hand-built JSON array of one object per cart line with id and num, giving [obj1,obj2]
        // for two lines and "[]" for an empty cart. num is parsed to a number before it is added.
        StringBuilder sb = new StringBuilder("[");
        if (cartDishesList.size() == 0) {
            sb.append("]");
        } else {

            for (int i = 0; i < cartDishesList.size(); i++) {
                sb.append(new RequestHelper.JsonBuilder().add("id", cartDishesList.get(i).getId())
                        .add("num", Integer.parseInt(cartDishesList.get(i).getNum())).build());
                if (i != cartDishesList.size() - 1) {
                    sb.append(",");
                } else {
                    sb.append("]");
                }
            }
        }
        Log.d("updateRorder", sb.toString());
        map.put("dishes", sb.toString());
        CustomProgressDialog.showDialog(RestaurantMenu1.this);
        NetManager.updateRorder(map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Re-enables the submit button that onClick detached before the request.
                textView_ensure.setOnClickListener(RestaurantMenu1.this);
                CustomProgressDialog.hideDialog();
                Log.d("pullUpdateUserInfo", s);
                Gson_tubban gson_tubban = MyApplication.gson.fromJson(s, Gson_tubban.class);
                if (gson_tubban.getCode().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order", order_id);
                    bundle.putString("recommend", "true");
                    initialList.clear();
                    // The submitted cart becomes the baseline that a later cancel rolls back to.
                    RecommendMenu.copyDishes(cartDishesList, initialList);
                    resetStatus();
                    SwitchPageHelper.startOtherActivity(RestaurantMenu1.this, ActivityOrderDetail.class, bundle);
                } else if (gson_tubban.getCode().equals("-2")) {
                    Toast.makeText(RestaurantMenu1.this, getString(R.string.login_expires), Toast.LENGTH_LONG).show();
                    SwitchPageHelper.startOtherActivity(RestaurantMenu1.this, login.class);
                } else if (gson_tubban.getCode().equals("1301")) {
                    myRegisterDoneDialog = new MyRegisterDoneDialog(RestaurantMenu1.this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
                        @Override
                        public void cancel() {

                            myRegisterDoneDialog.dismiss();
                            // Cancel leaves edit mode with an empty baseline, so restore ends with
                            // an empty cart and the bar hidden.
                            isEdit = false;
                            initialList.clear();
                            restore();

                        }

                        @Override
                        public void go() {
                            myRegisterDoneDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putString("order", order_id);
                            bundle.putString("recommend", "true");
                            SwitchPageHelper.startOtherActivity(RestaurantMenu1.this, ActivityOrderDetail.class, bundle);
                        }

                    }, getString(R.string.cancel), getString(R.string.check_order), getString(R.string.order_have_ensure));

                    myRegisterDoneDialog.show();
                } else {


                    Toast.makeText(RestaurantMenu1.this, getString(R.string.load_fail), Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                textView_ensure.setOnClickListener(RestaurantMenu1.this);
                CustomProgressDialog.hideDialog();
                Toast.makeText(RestaurantMenu1.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * 创建覆盖整个窗口的透明动画层
     */
    private ViewGroup createAnimLayout() {
        // Each call adds a new full-window transparent layer on top of the decor view to host the
        // flying view.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    private View addViewToAnimLayout(final ViewGroup parent, final View
            view, int[] location) {
        // Places the view at the given window coordinates through left and top margins, as
        // children of the LinearLayout layer.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * @param v             动画图片（点击的view区域）
     * @param startLocation 动画开始坐标
     */
    public void setAnim(final View v, int[] startLocation) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层   
        final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
        int[] end_Location = new int[2];
        textview_shoppingbar_num.getLocationInWindow(end_Location);
        // 计算位移 水平
        int endX = 0 + end_Location[0] - startLocation[0] + 40;
        // 计算位移 高度
        int endY = end_Location[1] - startLocation[1] - 30;

        // The horizontal move is linear and the vertical move accelerates, so the combined 500 ms
        // path bends downward like a drop.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, endX, 0, 0.0f);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(0);
        translateAnimation.setFillAfter(true);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0.0f, 0, endY);
        translateAnimation1.setInterpolator(new AccelerateInterpolator());

        translateAnimation1.setRepeatCount(0);
        translateAnimation.setFillAfter(true);
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimation1);
        set.addAnimation(translateAnimation);
        set.setDuration(500);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // v is visible only while the set runs and is set to GONE when it ends.
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });

    }

    /**
     * When the message's flag is set, the live cart and the baseline are both emptied and edit
     * mode ends, so restore leaves an empty cart with the bar hidden.
     */
    @Subscribe
    public void onEventMainThread(Clear message) {
        if (message.getIsClear()) {
            cartDishesList.clear();
            initialList.clear();
            isEdit = false;
            restore();
        }
    }

    /**
     * Does the same reset as a Clear message with its flag set, but with no condition.
     */
    @Subscribe
    public void onEventMainThread(EnsureRorder params) {
        cartDishesList.clear();
        initialList.clear();
        isEdit = false;
        restore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, ending the subscription started in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("rates", rates);
        int num = 0;
        for (int i = 0; i < cartDishesList.size(); i++) {
            num += Integer.parseInt(cartDishesList.get(i).getNum());
        }
        bundle.putInt("num", num);


        MyApplication.cartList.clear();
        MyApplication.cartList.addAll(cartDishesList);


        intent.putExtras(bundle);
        setResult(2, intent);
        super.onBackPressed();
    }
}
