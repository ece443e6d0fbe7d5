/*
 * Shows an order's price converted with an exchange rate, picks a coupon and a payment channel,
 * and submits a charge request whose result goes to a payment screen. initView reads the order
 * from the intent extras and registers for events. initData then converts the price from a cached
 * exchange-rate response, or fetches one through getExchangeRate; either path calls getCoupon only
 * once dtotalPrice is set. The chosen coupon lives in couponList, which getCoupon fills
 * automatically and onEventMainThread replaces when the coupon picker posts a choice. pay builds
 * its parameters from currentMothed and couponList and launches the payment activity, and
 * onActivityResult routes the pay_result it returns.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.EchooseCoupon;
import com.Lorritia.TubbanClient.EventBus_post.Groupbuy_action;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyCouponList;
import com.Lorritia.TubbanClient.Gson.CreateCharge.ChargeData;
import com.Lorritia.TubbanClient.Gson.CreateCharge.Gson_Createcharge;
import com.Lorritia.TubbanClient.Gson.Exchange_rates.Gson_Exchangerates;
import com.Lorritia.TubbanClient.Gson.Exchange_rates.Rates;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.android.volley.AuthFailureError;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PaymentOrder extends BaseActivity implements View.OnClickListener {
    /**
     * textView_coprice shows the converted price before any coupon, struck through;
     * textView_cdprice shows the price after the selected coupon, or the same converted price when
     * there is none.
     */
    private TextView textView_dprice, textView_currentparities, textView_totalprice, textView_name, textView_title, textView_coupon
            , textView_cdprice, textView_coprice
            ;
    private Button button_positivie;
    private LinearLayout linear_back, linear_weixin, linear_zhifubao, linear_other;
    private ImageView imageView_weixin, imageView_zhifubao;
    /**
     * 0 is the weixin option and 1 the zhifubao option. onClick maps them to the channel strings
     * "wx" and "alipay" for pay, and onActivityResult uses the value to word its not-installed
     * message.
     */
    public int currentMothed = 0;
    private Currency currency;
    /**
     * rate stays null when no entry in the rates list has the currency's id.
     */
    private String id, name, totalPrice, rate;
    private List<Rates> rates;
    private ChargeData chargeData;
    /**
     * Blocks a second charge request while one is in flight; every response and error path of pay
     * sets it back to true.
     */
    private Boolean isFirstPress = true;
    /**
     * Element 0 is the coupon shown and sent with the charge; an empty list means the order is
     * paid without a coupon.
     */
    private List<Gson_MyCouponList.Data.CouponList> couponList;
    /**
     * "4" is used when the caller passes no order_type extra.
     */
    private String order_type = "4";
    /**
     * Always overwritten in initView from order_type, then forwarded to PaymentResult.
     */
    private int from = 1;
    /**
     * Stays empty until a rate conversion succeeds; initData uses the empty value to decide
     * whether getCoupon can run yet.
     */
    private String dtotalPrice = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_paymentorder);
        // getExtras must be non-null and must carry "currency", because initData and both rate
        // lookups dereference it.
        currency = (Currency) getIntent().getExtras().getSerializable("currency");
        totalPrice = getIntent().getExtras().getString("totalprice");
        id = getIntent().getExtras().getString("id");
        name = getIntent().getExtras().getString("name");
        String morder_type = getIntent().getExtras().getString("order_type");
        if (!CommonUtil.isEmpty(morder_type)) {
            order_type = morder_type;
        }
        // A non-numeric order_type extra makes parseInt throw and aborts initView.
        from = Integer.parseInt(order_type);
        textView_name = (TextView) findViewById(R.id.textview_paymentorder_name);
        textView_totalprice = (TextView) findViewById(R.id.textview_paymentorder_totalprice);
        textView_dprice = (TextView) findViewById(R.id.textview_paymentorder_dprice);
        textView_currentparities = (TextView) findViewById(R.id.textview_paymentorder_currentparities);
        button_positivie = (Button) findViewById(R.id.button_paymentorder_positive);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        linear_weixin = (LinearLayout) findViewById(R.id.linear_weixin);
        linear_zhifubao = (LinearLayout) findViewById(R.id.linear_zhifubao);
        imageView_weixin = (ImageView) findViewById(R.id.imageview_choose_weixin);
        imageView_zhifubao = (ImageView) findViewById(R.id.imageview_choose_zhifubao);
        textView_coupon = (TextView) findViewById(R.id.textview_coupon);
        linear_other = (LinearLayout) findViewById(R.id.linear_other);
        textView_cdprice = (TextView) findViewById(R.id.textview_dprice_coupon);
        textView_coprice = (TextView) findViewById(R.id.textview_oprice_coupon);
        // Needed for onEventMainThread to receive the coupon picker's event; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void getExchangeRate() {
        // Each callback path hides the dialog, including a response whose code is not "0".
        CustomProgressDialog.showDialog(PaymentOrder.this);
        NetManager.pullExchangeRate(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CustomProgressDialog.hideDialog();
                Gson_Exchangerates temp = MyApplication.gson.fromJson(s, Gson_Exchangerates.class);
                if (temp.getCode().equals("0")) {
                    // Only a response with code "0" is cached. initData reads this cache on the
                    // next launch instead of fetching again.
                    MyApplication.updataSharePrefsData(BuildConfig.EXCHANGERATES, s);
                    Log.d("EXCHANGERATES", MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES));
                    Log.d("EXCHANGERATES", currency.getId());
                    // Linear search by currency id; the first matching entry wins and ends the
                    // loop.
                    rates = temp.getData().getRates();
                    for (int i = 0; i < rates.size(); i++) {
                        if (rates.get(i).getId().equals(currency.getId())) {
                            rate = rates.get(i).getRate();
                            textView_currentparities.setText(rate);
                            Log.d("EXCHANGERATES", rates.get(i).getRate());
                            break;
                        }
                    }
                    // Needs rate and totalPrice to be numeric strings; new BigDecimal throws on a
                    // null or non-numeric value.
                    dtotalPrice = getTotalprice(rate, totalPrice);

                    textView_coprice.setText(dtotalPrice + getString(R.string.rmb));
                    textView_cdprice.setText(dtotalPrice + getString(R.string.rmb));

                    textView_totalprice.setText(dtotalPrice + getString(R.string.rmb));
                    // OR-ing the flag adds the strike-through and keeps the paint's other flags.
                    textView_coprice.getPaint().setFlags(textView_coprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Runs only now, because getCoupon compares coupon minimums against
                    // dtotalPrice.
                    getCoupon();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomProgressDialog.hideDialog();
            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText("支付订单");
        textView_name.setText(name);
        textView_dprice.setText(totalPrice + currency.getName() + ",");
        textView_coupon.setText(R.string.no);
        String exchangeInfo = MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES);
        couponList = new ArrayList<>();
        // An empty stored value means no successful rate response has been cached yet.
        if (exchangeInfo.equals("")) {
            getExchangeRate();
        } else {
            Gson_Exchangerates temp = MyApplication.gson.fromJson(exchangeInfo, Gson_Exchangerates.class);
            // A cached response whose code is not "0" leaves dtotalPrice empty, so no conversion
            // happens, getCoupon is skipped, and nothing is refetched.
            if (temp.getCode().equals("0")) {
                rates = temp.getData().getRates();
                for (int i = 0; i < rates.size(); i++) {
                    if (rates.get(i).getId().equals(currency.getId())) {
                        rate = rates.get(i).getRate();
                        textView_currentparities.setText(rate);
                        Log.d("EXCHANGERATES", rates.get(i).getRate());
                        break;
                    }
                }
                dtotalPrice = getTotalprice(rate, totalPrice);
                textView_coprice.setText(dtotalPrice + getString(R.string.rmb));
                textView_totalprice.setText(dtotalPrice + getString(R.string.rmb));
                textView_cdprice.setText(dtotalPrice + getString(R.string.rmb));
                textView_coprice.getPaint().setFlags(textView_coprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        // Called after the conversion because coupon eligibility is compared against dtotalPrice;
        // when the rates are fetched first, getExchangeRate calls it once they arrive.
        if (!dtotalPrice.equals("")) getCoupon();
    }

    /**
     * 优惠券
     */
    private void getCoupon() {
        // The resulting list is appended to couponList, which initData created empty.
        NetManager.pullMyCouponList(RequestHelper.getCouponList("-1", "1", "20", "1"), new NetClientHandler(this) {
            @Override
            public void onSuccess(String s) {
                Gson_MyCouponList temp = MyApplication.gson.fromJson(s, Gson_MyCouponList.class);
                // Keeps the eligible coupon with the highest min_price at index 0. For a total of
                // 100.00 and minimums 50, 80, 120, 80: 120 is skipped, 50 goes in, 80 clears the
                // list and goes in, and the second 80 is appended. Index 0 is the first 80 coupon.
                for (int i = 0; i < temp.getData().getList().size(); i++) {
                    // The comparison is strict, so a coupon whose min_price equals the total is
                    // not eligible.
                    if (Double.parseDouble(temp.getData().getList().get(i).getMin_price()) < Double.parseDouble(dtotalPrice)) {
                        couponList.add(temp.getData().getList().get(i));
                        if (Double.parseDouble(temp.getData().getList().get(i).getMin_price()) > Double.parseDouble(couponList.get(0).getMin_price())) {
                            couponList.clear();
                            couponList.add(temp.getData().getList().get(i));
                        }
                    }
                }
                // With no eligible coupon the struck-through original price is hidden, because it
                // would repeat the payable price.
                if (couponList.size() == 0) {
                    textView_coupon.setText(R.string.no);
                    textView_coupon.setTextColor(getResources().getColor(R.color.describ_text));
                    textView_cdprice.setText(dtotalPrice + getString(R.string.rmb));
                    textView_coprice.setVisibility(View.GONE);
                } else {
                    textView_coupon.setText(couponList.get(0).getQuantity() + getString(R.string.coupon_payment));
                    textView_coupon.setTextColor(getResources().getColor(R.color.titlebar));
                    // The payable amount is the converted total minus the coupon's quantity,
                    // formatted by getCPrice.
                    textView_cdprice.setText(getCPrice(dtotalPrice, couponList.get(0).getQuantity()) + getString(R.string.rmb));
                    textView_coprice.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Multiplies the rate by the order price exactly, then formats the double with two decimals
     * and US symbols, so the separator is always a dot: rate "6.8" and price "15" give "102.00".
     */
    private String getTotalprice(String rate, String d_price) {
        BigDecimal b1 = new BigDecimal(rate);
        BigDecimal b2 = new BigDecimal(d_price);
        // DecimalFormat rounds half-even by default when the product has more than two decimals.
        String a = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(b1.multiply(b2).doubleValue());
        return a;
    }

    /**
     * Subtracts the coupon quantity from the converted total: "102.00" minus "20" gives "82.00".
     * This format uses the device's default locale symbols, not the US symbols used in
     * getTotalprice.
     */
    private String getCPrice(String totalPrice, String quantity) {
        BigDecimal b1 = new BigDecimal(totalPrice);
        BigDecimal b2 = new BigDecimal(quantity);
        String a = new DecimalFormat("#0.00").format(b1.subtract(b2).doubleValue());
        return a;
    }


    @Override
    public void setListener() {
        button_positivie.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        // The weixin row starts without a listener because currentMothed starts at 0, which
        // already selects it; only the unselected row is ever clickable.
        linear_weixin.setOnClickListener(null);
        linear_zhifubao.setOnClickListener(this);
        linear_other.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_titlebar_back:
                finish();
                break;
            case R.id.linear_zhifubao:
                // Shows the new check mark before choosePayment hides the old one. The two always
                // differ, because the selected row has no listener.
                imageView_zhifubao.setVisibility(View.VISIBLE);
                choosePayment(1);
                // Swaps the listeners so that only the now-unselected row reacts to taps.
                linear_weixin.setOnClickListener(this);
                linear_zhifubao.setOnClickListener(null);
                break;
            case R.id.linear_weixin:
                imageView_weixin.setVisibility(View.VISIBLE);
                choosePayment(0);
                linear_weixin.setOnClickListener(null);
                linear_zhifubao.setOnClickListener(this);
                break;
            case R.id.button_paymentorder_positive:
                // Any value other than 0 or 1 sends no request.
                switch (currentMothed) {
                    case 0://微信
                        pay("wx");
                        break;
                    case 1://支付宝
                        pay("alipay");
                        break;
                }
                break;
            case R.id.linear_other:
                doChooseCoupon();
                break;
        }
    }

    /**
     * 选择优惠券
     */
    public void doChooseCoupon() {
        // An empty login flag in shared preferences means no logged-in user, so the login screen
        // opens in place of the picker.
        if (MyApplication.getSharePrefsData("1.1.3isLogin").equals("")) {
            SwitchPageHelper.startOtherActivity(PaymentOrder.this, login.class);
        } else {
            Bundle b = new Bundle();
            // The picker receives the converted total; its choice comes back through
            // onEventMainThread.
            b.putString("price", dtotalPrice);
            SwitchPageHelper.startOtherActivity(PaymentOrder.this, ChooseCoupon.class, b);
        }
    }

    /**
     * 选择支付方式
     *
     * @param newMothed 选择支付方式
     */
    public void choosePayment(int newMothed) {
        // Hides the check mark of the method being replaced, then records the new one.
        switch (currentMothed) {
            case 0:
                imageView_weixin.setVisibility(View.GONE);
                break;
            case 1:
                imageView_zhifubao.setVisibility(View.GONE);
                break;
        }
        currentMothed = newMothed;
    }

    /**
     * 下单
     */
    public void pay(final String payment) {
        // Only one charge request can be in flight; taps made before a response arrives are
        // ignored.
        if (isFirstPress) {
            isFirstPress = false;
            String API_CREATE_CHARGE = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_CREATE_CHARGE);
            Log.d("API_CREATE_CHARGE", API_CREATE_CHARGE);
            CustomProgressDialog.showDialog(PaymentOrder.this);
            // Volley calls getParams when the request is sent, so couponList is read as it stands
            // at that moment.
            StringRequest request = new StringRequest(Request.Method.POST, API_CREATE_CHARGE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            CustomProgressDialog.hideDialog();
                            Log.d("API_CREATE_CHARGE", response);
                            Gson_Createcharge temp = MyApplication.gson.fromJson(response, Gson_Createcharge.class);
                            if (temp.getCode().equals("0")) {
                                chargeData = temp.getData();
                                // The charge data is serialized back to JSON and passed as an
                                // extra to the WXPayEntryActivity class under this package name.
                                String chargeInfo = MyApplication.gson.toJson(chargeData);
                                Log.d("API_CREATE_CHARGE", chargeInfo);
                                Intent intent = new Intent();
                                String packageName = getPackageName();
                                ComponentName componentName = new ComponentName(packageName,
                                        packageName + ".wxapi.WXPayEntryActivity");
                                LogPrint.iPrint(null, "componentName", componentName.toString());
                                intent.setComponent(componentName);
                                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeInfo);
                                // Posts a Groupbuy_action with type 2 and stay -1 before the
                                // payment activity starts.
                                Groupbuy_action group = new Groupbuy_action();
                                group.setType(2);
                                group.setStay(-1);
                                EventBus.getDefault().post(group);
                                // The result comes back to onActivityResult under
                                // REQUEST_CODE_PAYMENT.
                                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                            } else if (temp.getCode().equals("-2")) {
                                // Code "-2" clears the stored login flag, so doChooseCoupon also
                                // sends the user to login until the flag is set again.
                                MyApplication.updataSharePrefsData("1.1.3isLogin", "");
                                SwitchPageHelper.startOtherActivity(PaymentOrder.this, login.class);
                            } else {
                                Toast.makeText(PaymentOrder.this, getString(R.string.params_illegal), Toast.LENGTH_SHORT).show();
                            }
                            // Reached after every response code, so the button works again once
                            // the response is handled.
                            isFirstPress = true;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    CustomProgressDialog.hideDialog();
                    Toast.makeText(PaymentOrder.this, "网络异常，请重新支付", Toast.LENGTH_LONG).show();
                    Log.d("API_CREATE_CHARGE", "error");
                    isFirstPress = true;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Without a coupon the charge is created from channel, order id and order type
                    // alone; with one, "1" and the coupon's uid and id at index 0 are added.
                    if (couponList.size() == 0) {
                        return RequestHelper.createCharge(payment, id, order_type);
                    } else {
                        return RequestHelper.createCharge(payment, id, order_type, "1", couponList.get(0).getUid(), couponList.get(0).getId());
                    }
                }
            };
            MyApplication.requestQueue.add(request);
        }
    }

    /**
     * Ties the payment activity's result to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Other result codes are ignored; for RESULT_OK, data must carry a "pay_result" extra.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (result.equals("cancel")) {
                    Toast.makeText(PaymentOrder.this, "购买取消，请重新购买", Toast.LENGTH_LONG).show();
                } else if (result.equals("invalid")) {
                    // "invalid" is answered with a message naming the app of the selected method.
                    switch (currentMothed) {
                        case 0://微信
                            Toast.makeText(PaymentOrder.this, "您还没有安装微信", Toast.LENGTH_LONG).show();
                            break;
                        case 1://支付宝
                            Toast.makeText(PaymentOrder.this, "您还没有安装支付宝", Toast.LENGTH_LONG).show();
                            break;
                    }
                } else {
                    // Any other pay_result value, success or failure, is passed with the order id
                    // and from to PaymentResult.
                    Bundle b = new Bundle();
                    b.putString("result", result);
                    b.putString("order_id", id);
                    b.putInt("from", from);
                    SwitchPageHelper.startOtherActivity(PaymentOrder.this, PaymentResult.class, b);
                }
            }
        }
    }

    /**
     * Joins the title with each non-null, non-empty message on its own line: title "A", msg1 null
     * and msg2 "B" give "A\nB".
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EchooseCoupon date) {
        // Clearing first means the picker's choice replaces any coupon getCoupon chose; when
        // nothing is chosen, the list stays empty and pay sends no coupon.
        couponList.clear();
        if (date.getIsChoose()) {
            couponList.add(date.getData());
            textView_coprice.setVisibility(View.VISIBLE);
            textView_coupon.setText(couponList.get(0).getQuantity() + getString(R.string.coupon_payment));
            textView_coupon.setTextColor(getResources().getColor(R.color.titlebar));
            // Recomputes the payable price from the unreduced dtotalPrice, so successive choices
            // never stack discounts.
            textView_cdprice.setText(getCPrice(dtotalPrice, couponList.get(0).getQuantity()) + getString(R.string.rmb));
        } else {
            textView_coupon.setText(getString(R.string.no));
            textView_coupon.setTextColor(getResources().getColor(R.color.describ_text));
            textView_cdprice.setText(dtotalPrice + getString(R.string.rmb));
            textView_coprice.setVisibility(View.GONE);
        }

    }
}
