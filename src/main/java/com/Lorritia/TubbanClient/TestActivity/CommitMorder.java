/*
 * Confirms a set-meal order before it is sent: it shows the name, unit price, quantity and running
 * total passed in through intent extras, lets the user change the quantity, and submits the order
 * with a PUT request. The quantity text and the decimal string totalPrice are kept in step by
 * syncTotalPrice, and the request reads the quantity back from the text view. Submitting needs a
 * login flag and a bound mobile number, both read from shared preferences, and the phone row is
 * refreshed from the stored user on setup and on every resume. A success response hands the total,
 * currency, name and new order id to PaymentOrder.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.Gson_Morder;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;
import com.Lorritia.TubbanClient.Gson.UserInfo.User;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 确认要要提交的订单
 */
public class CommitMorder extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_add, linear_less, linear_back;
    private LinearLayout bound_phone;
    private TextView textView_title, textView_name, textView_price, textView_num, textView_totalprice;
    private TextView phone_num, phone_bound;
    private Currency currency;
    private String name_cn;
    private String d_price;
    /**
     * Running total as a decimal string; it starts equal to d_price and moves by exactly one
     * d_price per quantity step.
     */
    private String totalPrice;
    private String id;
    private Button button_commit;

    /**
     * Blocks double submission: it is set false when a request is queued and reset to true in both
     * the success and error callbacks, so a second tap while waiting only shows a toast.
     */
    private Boolean isFirstPress = true;
    /**
     * Stored user parsed by initWidgetBoundPhone; left unchanged when the stored user info is
     * empty, so it stays null until a load succeeds.
     */
    Gson_Login gson_login;
    /**
     * True when the stored user has a non-empty mobile number; decides the phone row's text and
     * whether submission is allowed.
     */
    boolean boundphone = false;

    @Override
    public void initView() {
        setContentView(R.layout.activity_commitmorder);
        textView_name = (TextView) findViewById(R.id.textview_setmeal_name);
        textView_price = (TextView) findViewById(R.id.textview_setmeal_price);
        textView_num = (TextView) findViewById(R.id.textview_setmeal_num);
        textView_totalprice = (TextView) findViewById(R.id.textview_setmeal_totalprice);
        linear_add = (LinearLayout) findViewById(R.id.linear_add);
        linear_less = (LinearLayout) findViewById(R.id.linear_less);
        button_commit = (Button) findViewById(R.id.button_commit);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);

        bound_phone = (LinearLayout) findViewById(R.id.linear_bound_phone);
        phone_num = (TextView) findViewById(R.id.phone_num);
        phone_bound = (TextView) findViewById(R.id.phone_bound);
    }

    @Override
    public void initData() {
        textView_title.setText("提交订单");
        Bundle bundle = getIntent().getExtras();
        // Expects extras holding currency, name_cn, d_price and id; d_price is later parsed with
        // new BigDecimal, so it has to be a plain decimal string.
        currency = (Currency) bundle.getSerializable("currency");
        name_cn = bundle.getString("name_cn");
        d_price = bundle.getString("d_price");
        id = bundle.getString("id");
        textView_name.setText(name_cn);
        // The total starts at a single unit price.
        totalPrice = d_price;
        textView_price.setText(d_price + currency.getName());
        textView_totalprice.setText(d_price + currency.getName());

        // Loads the stored user before the phone row is filled in, so boundphone and gson_login
        // reflect the saved preference.
        initWidgetBoundPhone();

        bound_phone.setVisibility(View.VISIBLE);

        // A bound number is shown with its country code and the label offers a change; otherwise
        // the label asks the user to bind one.
        if (boundphone) {
            User user = gson_login.getData().getUser();
            phone_num.setText(user.getMobile_code() + " " + user.getMobile());
            phone_bound.setText(R.string.change_phone);
        } else {
            phone_bound.setText(R.string.bound_phone);
        }
    }

    /**
     * Reloads bind state from the "1.1.3UserInfo" preference. An empty preference only logs and
     * leaves gson_login and boundphone as they were; otherwise the JSON is parsed into Gson_Login
     * and boundphone is set by whether the user's mobile is empty.
     */
    private void initWidgetBoundPhone() {
        //更新绑定手机控件
        String info = MyApplication.getSharePrefsData("1.1.3UserInfo");
        if (CommonUtil.isEmpty(info)) {
            //noinspection ConstantConditions
            LogPrint.iPrint(null, "commitMorder_info", "this has err when get userinfo");
        }else {
            gson_login = MyApplication.gson.fromJson(info, Gson_Login.class);
            String mphone = gson_login.getData().getUser().getMobile();
            if (CommonUtil.isEmpty(mphone)) {
                boundphone = false;
            } else {
                boundphone = true;
            }
        }
    }

    @Override
    public void setListener() {
        linear_add.setOnClickListener(this);
        linear_less.setOnClickListener(this);
        button_commit.setOnClickListener(this);
        linear_back.setOnClickListener(this);

        bound_phone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_less:
                syncTotalPrice(0);
                break;
            case R.id.linear_add:
                syncTotalPrice(1);
                break;
            case R.id.linear_bound_phone:
                // Both states open ActivityBoundPhone; onResume refreshes the row after returning
                // from it.
                if (boundphone) {
                    toBoundPhoneUI();
                }else {
                    toBoundPhoneUI();
                }
                break;
            case R.id.button_commit:
                MobclickAgent.onEvent(CommitMorder.this, getString(R.string.Click_SubmitOrders));
                // An empty "1.1.3isLogin" value means logged out, which sends the user to login
                // without submitting.
                String user = MyApplication.getSharePrefsData("1.1.3isLogin");
                if (user.equals("")) {
                    SwitchPageHelper.startOtherActivity(this, login.class);
                } else {
                    // Checks run in order: login, then bound phone, then the in-flight guard.
                    if (checkPhoneState()) {
                        if (isFirstPress) {
                            isFirstPress = false;
                            commitMorder();
                        } else {
                            Toast.makeText(CommitMorder.this, "正在提交订单中", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtils.show(this, R.string.bound_phone_hint);
                    }
                }
                break;
            case R.id.linear_titlebar_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void toChangePhone() {
    }

    private void toBoundPhoneUI() {
        SwitchPageHelper.startOtherActivity(this, ActivityBoundPhone.class);
    }

    /**
     * Loads the stored user only when none has been parsed yet, then reports whether a mobile
     * number is bound; after a first load it relies on the value kept current by onResume.
     */
    private boolean checkPhoneState() {
        if (CommonUtil.isEmpty(gson_login)) {
            initWidgetBoundPhone();
        }
        return boundphone;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a change to the stored user made while this screen was hidden
        // shows up when it returns to the front.
        initWidgetBoundPhone();
        if (boundphone) {
            User user = gson_login.getData().getUser();
            phone_num.setText(user.getMobile_code() + " " + user.getMobile());
            phone_bound.setText(R.string.change_phone);
        }else {
            phone_bound.setText(R.string.bound_phone);
        }
    }

    private void commitMorder() {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_COMMIT_MORDER);

        // The dialog is shown before queuing and hidden first thing in both callbacks.
        CustomProgressDialog.showDialog(this);
        StringRequest strinrequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CustomProgressDialog.hideDialog();
                Gson_Morder gsonMorder = MyApplication.gson.fromJson(s, Gson_Morder.class);
                // Code "0" opens payment with the new order id from the response; "-2" clears the
                // login flag and opens login; any other code shows a failure toast. In every case
                // the guard is reset afterwards so the user can retry.
                if (gsonMorder.getCode().equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("totalprice", totalPrice);
                    bundle.putSerializable("currency", currency);
                    bundle.putString("name", name_cn);
                    bundle.putString("id", gsonMorder.getData().getId());
                    SwitchPageHelper.startOtherActivity(CommitMorder.this, PaymentOrder.class, bundle);
                } else if (gsonMorder.getCode().equals("-2")) {
                    MyApplication.updataSharePrefsData("1.1.3isLogin", "");
                    SwitchPageHelper.startOtherActivity(CommitMorder.this, login.class);
                } else {
                    Toast.makeText(CommitMorder.this, "提交订单失败", Toast.LENGTH_SHORT).show();
                }
                isFirstPress = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomProgressDialog.hideDialog();
                Toast.makeText(CommitMorder.this, "提交订单失败", Toast.LENGTH_SHORT).show();
                isFirstPress = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds the PUT body from these params when it sends the request, so the
                // quantity is whatever the text view shows when the body is built.
                return RequestHelper.commitMorder(id, textView_num.getText().toString());
            }
        };

        MyApplication.requestQueue.add(strinrequest);
    }

    /**
     * Type 0 lowers and type 1 raises the quantity by one, moving the total by one d_price; the
     * quantity never drops below 1, and other types only re-render. Example with d_price "12.50":
     * add from quantity 1 gives total 25.00 and quantity 2; remove gives 12.50 and 1; removing
     * again at 1 leaves both unchanged. The quantity is parsed from the view, so it must hold an
     * integer.
     */
    public void syncTotalPrice(int type) {
        int num = Integer.parseInt(textView_num.getText().toString());
        BigDecimal amount = new BigDecimal(totalPrice);
        BigDecimal price_one = new BigDecimal(d_price);
        switch (type) {
            case 0:
                if (num > 1) {
                    num--;
                    amount = amount.subtract(price_one);
                }
                break;
            case 1:
                amount = amount.add(price_one);
                num++;
                break;
            default:
                break;
        }
        // BigDecimal keeps the sums exact, so repeated steps add no rounding error to the
        // displayed total.
        totalPrice = amount.toString();
        textView_totalprice.setText(totalPrice + currency.getName());
        textView_num.setText(num + "");
    }
}
