/*
 * Shows one dish order's details fetched from the server and lets the user act on it. initData
 * reads the order id and a recommend flag from the intent extras. The first window focus, each
 * later onResume, a swipe refresh and each EnsureRorder event all call Refresh, which calls
 * loadNetData. Its success handler keeps the raw JSON and the parsed order, fills the dish list,
 * sets the status text and which panels show, converts the price with the cached exchange rates
 * and draws a QR code of the order id. Click handlers then delete the order, reopen the menu to
 * edit it, open the original-language page with the raw JSON, go to payment or report a payment.
 * The activity registers with EventBus in initView and unregisters in onDestroy.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.TakeOrderDetailAdapter;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.Clear;
import com.Lorritia.TubbanClient.EventBus_post.EnsureRorder;
import com.Lorritia.TubbanClient.Gson.Exchange_rates.Gson_Exchangerates;
import com.Lorritia.TubbanClient.Gson.Exchange_rates.Rates;
import com.Lorritia.TubbanClient.Gson.Gson_NoData;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.Gson_RorderCart;
import com.Lorritia.TubbanClient.Gson.TakeOrder.Gson_DetailRorder;
import com.Lorritia.TubbanClient.Helper.QRCodeHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.AppManager;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.PaymentOrderParams;
import com.Lorritia.TubbanClient.javabean.TakeOrder.RorderParams;
import com.Lorritia.TubbanClient.javabean.TakeOrder.UpdataRorderParams;
import com.Lorritia.TubbanClient.javabean.observable.TakeOrderObserver;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XScrollView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityOrderDetail extends BaseActivity implements View.OnClickListener {
    LinearLayout back;
    TextView delete_tv, state_tv, title, name, total, num;
    ImageView order_iv;
    ListView mListview;
    /**
     * When this extra equals "true", tapping the update view just finishes and returns to the
     * caller instead of opening the menu.
     */
    private String recommend = "";
    List<CartDishes> data;
    TakeOrderDetailAdapter mAdapter;
    RorderParams params;
    /**
     * Makes onWindowFocusChanged run the first load, with its progress dialog, only once.
     */
    boolean isfirst = true;
    /**
     * Screen width in pixels is read once when the activity is built; initViewParams sizes the QR
     * image from it.
     */
    int width = MyApplication.mDisplayMetrics.widthPixels;
    int height = MyApplication.mDisplayMetrics.heightPixels;
    private TextView textView_update, textView_rmb;
    Gson_DetailRorder gson_detailRorder;
    private Button btn_now_pay, btn_online_pay;
    private LinearLayout linear_pay;
    public View view;

    PaymentOrderParams paymentOrderParams = new PaymentOrderParams();

    XScrollView reboundScrollView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_orderdetail);
        reboundScrollView = (XScrollView) findViewById(R.id.xScrollView);
        reboundScrollView.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据调用方法
                Refresh();
            }
        });

        // The layout is inflated against the scroll view so its layout params apply, but it is not
        // attached here. setView on the next line places it.
        view = LayoutInflater.from(this).inflate(R.layout.oder_detail, reboundScrollView, false);
        // The inflated order layout goes into the scroll view, which starts hidden until a load
        // succeeds.
        reboundScrollView.setView(view);

        mListview = (ListView) findViewById(R.id.listview_orderdetail);
        state_tv = (TextView) findViewById(R.id.order_state_tv);
        delete_tv = (TextView) findViewById(R.id.delete_tv);
        back = (LinearLayout) findViewById(R.id.linear_detail_back);
        title = (TextView) findViewById(R.id.title_tv);
        name = (TextView) findViewById(R.id.restaurant_name_tv);
        total = (TextView) findViewById(R.id.total_tv);
        num = (TextView) findViewById(R.id.order_num_tv);
        order_iv = (ImageView) findViewById(R.id.order_iv);
        initViewParams();

        textView_update = (TextView) findViewById(R.id.order_state_update);
        textView_rmb = (TextView) findViewById(R.id.total_rmb);

        btn_now_pay = (Button) findViewById(R.id.btn_now_pay);
        btn_online_pay = (Button) findViewById(R.id.btn_online_pay);

        linear_pay = (LinearLayout) findViewById(R.id.linear_pay);

        notify_scan = (TextView) findViewById(R.id.notify_scan);
        show_lan = (LinearLayout) findViewById(R.id.showlan);

        show_lan.setVisibility(View.GONE);
        notify_scan.setVisibility(View.GONE);

        view_filling = findViewById(R.id.view_filling);

        // Auto-load, pull-refresh, pull-load and pulling are all switched off on this scroll view,
        // so the outer SwipeRefreshLayout is the only pull-to-refresh gesture.
        reboundScrollView.setAutoLoadEnable(false);
        reboundScrollView.setPullRefreshEnable(false);
        reboundScrollView.setPullLoadEnable(false);

        reboundScrollView.setIsPull(false);

        // Must pair with the unregister in onDestroy, or events keep arriving at a destroyed
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first load waits for window focus rather than onCreate. Later focus changes do
        // nothing because isfirst is cleared here.
        if (hasFocus && isfirst) {
            CustomProgressDialog.showDialog(this);
            Refresh();
            isfirst = false;
        }
    }

    public String getTime() {
        long time = System.currentTimeMillis();
        // The pattern gives local date and minutes; hh is the 12-hour hour field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        return sdf.format(new Date(time));
    }

    private void initViewParams() {
        // 2/3
        ViewGroup.LayoutParams params = order_iv.getLayoutParams();
        // The QR image is a square two thirds of the screen width. For example, a width of 1080
        // gives 720 by 720 pixels.
        params.width = (int) (width * (0.6666667f));
        params.height = (int) (width * (0.6666667f));

        order_iv.setLayoutParams(params);
        // Delete stays hidden until a loaded order has status "1".
        delete_tv.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        data = new ArrayList<CartDishes>();
        mAdapter = new TakeOrderDetailAdapter(this, data);
        mListview.setAdapter(mAdapter);

        title.setText("订单详情");
        params = new RorderParams();
        Bundle bundle = getIntent().getExtras();
        // The order id is copied into params only when extras exist. Every detail and delete
        // request sends that params object.
        if (!CommonUtil.isEmpty(bundle)) {
            String order = bundle.getString("order");
            recommend = bundle.getString("recommend");
            LogPrint.iPrint(null, "order", order);
            params.order_id = order;
        }
    }

    /**
     * Raw JSON of the last successful detail load, handed to ActivityoriginLan. It stays null
     * before the first success.
     */
    String response;

    private void loadNetData() {
        NetManager.detailRorder(params, new NetClientHandler(ActivityOrderDetail.this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The raw string is kept before parsing so openLanUI can pass the whole response
                // on.
                ActivityOrderDetail.this.response = response;
                gson_detailRorder = MyApplication.gson.fromJson(response, Gson_DetailRorder.class);
                reboundScrollView.setVisibility(View.VISIBLE);
                name.setText(gson_detailRorder.data.r_name);
                // Clearing before addAll makes each refresh replace the list instead of appending
                // the same dishes again.
                data.clear();
                data.addAll(gson_detailRorder.data.dishes);
                // The adapter gets the currency name so it can label each dish price.
                mAdapter.setPriceName(gson_detailRorder.data.currency.getName());
                mAdapter.notifyDataSetChanged();
                // Status "1" means awaiting confirmation: delete, the original-language link and
                // the scan hint show, and the pay bar is hidden. Status "2" means confirmed, and
                // the payed code then picks the text. Status "15" means closed. Any other status
                // leaves these views as the previous load set them.
                if ("1".equals(gson_detailRorder.data.status)) {
                    state_tv.setText(R.string.orderstate_tobeconfim);
                    delete_tv.setVisibility(View.VISIBLE);

                    show_lan.setVisibility(View.VISIBLE);
                    notify_scan.setVisibility(View.VISIBLE);

                    show_lan.setOnClickListener(ActivityOrderDetail.this);
                    linear_pay.setVisibility(View.GONE);
                    view_filling.setVisibility(View.VISIBLE);
                } else if ("2".equals(gson_detailRorder.data.status)) {
                    state_tv.setText(R.string.orderstate_confim);
                    delete_tv.setVisibility(View.GONE);
                    linear_pay.setVisibility(View.VISIBLE);
                    view_filling.setVisibility(View.GONE);
                    textView_update.setVisibility(View.GONE);

                    show_lan.setVisibility(View.GONE);
                    notify_scan.setVisibility(View.GONE);
                    //0：未付款，1：在线支付，2：现金支付，5：付款中
                    if (!CommonUtil.isEmpty(gson_detailRorder.data.payed)) {
                        // parseInt throws NumberFormatException on a non-numeric payed value, and
                        // that would escape this handler.
                        int payed = Integer.parseInt(gson_detailRorder.data.payed.trim());
                        LogPrint.iPrint(null, "当前payed", payed + "");
                        switch (payed) {
                            case 0:
                                state_tv.setText(R.string.pay_no);
                                linear_pay.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                state_tv.setText(R.string.pay_online);
                                linear_pay.setVisibility(View.GONE);
                                break;
                            case 2:
                                state_tv.setText(R.string.pay_money);
                                linear_pay.setVisibility(View.GONE);
                                break;
                            case 5:
                                state_tv.setText(R.string.pay_doing);
                                linear_pay.setVisibility(View.GONE);
                                break;
                            // An unknown payed code keeps the confirmed text but hides the pay
                            // bar.
                            default:
                                linear_pay.setVisibility(View.GONE);
                                break;
                        }
                    }
                } else if ("15".equals(gson_detailRorder.data.status)) {
                    textView_update.setVisibility(View.GONE);
                    linear_pay.setVisibility(View.GONE);
                    state_tv.setText(R.string.orderstate_close);

                    show_lan.setVisibility(View.GONE);
                    notify_scan.setVisibility(View.GONE);
                }
                num.setText(gson_detailRorder.data.id);
                // Shows the amount in the order's own currency; the line below adds the converted
                // amount.
                total.setText(gson_detailRorder.data.price + " " + gson_detailRorder.data.currency.getName());

                textView_rmb.setText(getRMB(gson_detailRorder.data.price));

                // The QR code encodes only the order id.
                order_iv.setImageBitmap(QRCodeHelper.createImage(gson_detailRorder.data.id));
            }

            @Override
            public void onFinish() {
                // Ends both the first-load progress dialog and the swipe-refresh spinner.
                CustomProgressDialog.hideDialog();
                reboundScrollView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reads the exchange-rate JSON cached in shared preferences and looks for the rate whose id
     * matches the loaded order's currency id. On a match it returns the converted amount followed
     * by the rmb string. It returns "" when the code is not "0" or no id matches. The loaded order
     * must already be set, because its currency is read here.
     */
    private String getRMB(String price) {
        String s = MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES);
        Gson_Exchangerates gson_exchangerates = MyApplication.gson.fromJson(s, Gson_Exchangerates.class);
        if (gson_exchangerates.getCode().equals("0")) {
            List<Rates> rates = gson_exchangerates.getData().getRates();
            for (int i = 0; i < rates.size(); i++) {
                if (rates.get(i).getId().equals(gson_detailRorder.data.currency.getId())) {
                    return getTotalprice(rates.get(i).getRate(), price) + getString(R.string.rmb);
                }
            }
        }
        return "";
    }

    /**
     * The BigDecimal multiplication is exact, then doubleValue and "#0.00" round to two decimals.
     * For example, rate "7.2" and price "10" give "72.00". A non-numeric rate or price throws
     * NumberFormatException.
     */
    private String getTotalprice(String rate, String d_price) {
        BigDecimal b1 = new BigDecimal(rate);
        BigDecimal b2 = new BigDecimal(d_price);
        return new DecimalFormat("#0.00").format(b1.multiply(b2).doubleValue());
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        delete_tv.setOnClickListener(this);
        textView_update.setOnClickListener(this);
        btn_now_pay.setOnClickListener(this);
        btn_online_pay.setOnClickListener(this);
    }

    private MyRegisterDoneDialog myRegisterDoneDialog;

    @Override
    public void onClick(final View v) {
        Bundle bundle;
        switch (v.getId()) {
            // Delete first asks for confirmation. Only the dialog's confirm button calls
            // postDelete; cancel just dismisses.
            case R.id.delete_tv:
                myRegisterDoneDialog = new MyRegisterDoneDialog(this, new MyRegisterDoneDialog.onRegisterDoneDialog() {

                    @Override
                    public void cancel() {
                        myRegisterDoneDialog.dismiss();
                    }

                    @Override
                    public void go() {
                        myRegisterDoneDialog.dismiss();
                        // 删除订单
                        postDelete(v);
                    }
                }, getString(R.string.cancel), getString(R.string.ensure), getString(R.string.delete));
                myRegisterDoneDialog.show();
                break;
            case R.id.linear_detail_back:
                finish();
                break;
            case R.id.order_state_update:
                if ("true".equals(recommend)) {
                    finish();
                } else {
                    bundle = new Bundle();
                    bundle.putString("business_uuid", gson_detailRorder.data.b_uuid);
                    bundle.putBoolean("isCheck", true);
                    bundle.putSerializable("currency", gson_detailRorder.data.currency);
                    bundle.putString("order_id", gson_detailRorder.data.id);

                    bundle.putString("rates", "0");
                    for (int i = 0; i < data.size(); i++) {
                        Log.d("initialList", data.get(i).getNum());
                    }
                    // The shared cart is replaced with this order's dishes so the menu opens with
                    // them already selected.
                    MyApplication.cartList.clear();
                    MyApplication.cartList.addAll(data);
                    SwitchPageHelper.startOtherActivity(this, RestaurantMenu1.class, bundle);
                }
                break;
            case R.id.showlan:
                openLanUI();
                break;
            case R.id.btn_now_pay:
                nowPay();
                break;
            case R.id.btn_online_pay:
                onLinePay(v);
                break;
            default:
                break;
        }
    }

    private void openLanUI() {
        // The link is shown only after a successful load, so an empty response only logs a
        // message.
        if (CommonUtil.isEmpty(response)) {
            LogPrint.iPrint(null, "提示", "应该是点不到的");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("response", response);
            SwitchPageHelper.startOtherActivity(this, ActivityoriginLan.class, bundle);
        }
    }

    private void onLinePay(final View v) {
        if (gson_detailRorder != null) {
            // The clicked view loses its listener during the request, so quick repeat taps send
            // nothing. onFinish gives the listener back.
            v.setOnClickListener(null);//防止多次快速点击
            // One UpdataRorderParams is created on the first use and reused. It is filled with
            // this order's id and payed "2".
            if (updataRorderParams == null) {
                updataRorderParams = new UpdataRorderParams();
            }
            updataRorderParams.order_id = gson_detailRorder.data.id;
            updataRorderParams.payed = "2";
            NetManager.updataRorder(updataRorderParams, new NetClientHandler(ActivityOrderDetail.this) {

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    // Either way the pay bar hides. An empty response triggers the scroll view's
                    // autoRefresh, while a non-empty one reloads through Refresh.
                    if (CommonUtil.isEmpty(response)) {
                        linear_pay.setVisibility(View.GONE);
                        reboundScrollView.autoRefresh();
                    } else {
                        Gson_RorderCart cart = MyApplication.gson.fromJson(response,
                                Gson_RorderCart.class);

                        linear_pay.setVisibility(View.GONE);
                        Refresh();
                    }
                }

                @Override
                public void onFinish() {
                    v.setOnClickListener(ActivityOrderDetail.this);//恢复点击
                }
            });
        }
    }

    private void nowPay() {
        // Does nothing until an order is loaded. Otherwise it copies currency, id, name with a
        // dish-order suffix, total and order type "1" into the shared paymentOrderParams and opens
        // PaymentOrder.
        if (gson_detailRorder != null) {
            //跳转到支付页面
            paymentOrderParams.currency = gson_detailRorder.data.currency;
            paymentOrderParams.id = gson_detailRorder.data.id;
            paymentOrderParams.name = gson_detailRorder.data.r_name + "(点菜)";
            paymentOrderParams.totalprice = gson_detailRorder.data.price;
            paymentOrderParams.order_type = "1";//1点菜
            SwitchPageHelper.startOtherActivity(this, PaymentOrder.class,
                    paymentOrderParams.toBundle());
            // After PaymentOrder starts, the AppManager back stack is reset to hold only this
            // activity. onDestroy clears that stack again.
            AppManager.getAppManager().clearBackStack();
            AppManager.getAppManager().addBackActivity(this);
        }
    }

    private void postDelete(View v) {
        // Deletes the order in params. On success it tells TakeOrderObserver the deleted id, shows
        // a toast, posts Clear(true) on EventBus and closes this page.
        NetManager.deleteRorder(ActivityOrderDetail.this, params, new NetClientHandler(
                ActivityOrderDetail.this) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Gson_NoData data = MyApplication.gson.fromJson(response, Gson_NoData.class);
                TakeOrderObserver.notifyDataChange(params.order_id);
                ToastUtils.show(ActivityOrderDetail.this, R.string.orderstate_deletehint);
                EventBus.getDefault().post(new Clear(true));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped because the first load comes from window focus. Later
        // resumes reload, for example after returning from the menu or payment.
        if (!firstenter) {
            Refresh();
        }
        firstenter = false;
    }

    boolean firstenter = true;

    private void Refresh() {
        loadNetData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().clearBackStack();
    }

    UpdataRorderParams updataRorderParams;
    private TextView notify_scan;
    private LinearLayout show_lan;
    private View view_filling;

    private SwipeRefreshLayout swipeRefreshLayout;

    /***
     * 这里主要是确定点菜，这要的话就可以进行刷新了
     */
    @Subscribe
    public void onEventMainThread(EnsureRorder params) {
        // An EnsureRorder event shows the swipe spinner before reloading, and onFinish hides it.
        swipeRefreshLayout.setRefreshing(true);
        Refresh();
    }
}
