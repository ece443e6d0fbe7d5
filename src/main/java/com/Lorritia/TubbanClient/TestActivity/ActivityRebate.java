/*
 * Runs the refund screen for one order: it parses the order JSON passed in the "response" extra,
 * lists the order's tickets and a fixed set of reasons, and shows the refund amount. The tickets
 * start out all selected. Each ticket toggle recomputes the amount as the per-share price from
 * getPrice_RMB times the number of selected tickets. Submitting checks the selections with
 * islegal, fills OrderRefundParams in initParams, asks for confirmation in a dialog, and then
 * posts through NetManager. A success response opens ActivityResult, and when that screen returns
 * OK this screen finishes too.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Rebate;
import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_Rebate_Reason;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Gson_NoData;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Gson_Morder_Detail;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Tickets;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.OrderRefund.OrderRefundParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class ActivityRebate extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView listview_order;
    ListView listview_reason;
    TextView textView_rebate_money, rebate_order_num;
    Button button_rebate_submit;
    LinearLayout back;
    TextView title;

    /**
     * Parsed in initData from the "response" extra and read again by getPrice_RMB and
     * onActivityResult. It stays null when the activity starts without extras.
     */
    Gson_Morder_Detail gson_morder_detail;

    /**
     * Positions in this list are the same indices that listAdapter uses for its selected state, so
     * every loop here pairs tickets.get(i) with listAdapter.getState(i).
     */
    List<Tickets> tickets;

    Adapter_ListView_Rebate listAdapter;
    Adapter_Rebate_Reason reasonAdapter;

    MyRegisterDoneDialog myRegisterDoneDialog;


    /**
     * order_id, order_type and a default reason_type are set in initData. The tickets string,
     * reason and final reason_type are added by initParams just before the confirmation dialog
     * opens.
     */
    OrderRefundParams params;
    /**
     * A reason's index in this array is the index reasonAdapter uses for its state, and it is also
     * the value sent as reason_type.
     */
    String[] reasons;
    private Double price_RMB;

    @Override
    public void initView() {
        setContentView(R.layout.activity_rebate);
        listview_order = (ListView) findViewById(R.id.rebate_orderlist);
        listview_reason = (ListView) findViewById(R.id.rebate_reason);

        textView_rebate_money = (TextView) findViewById(R.id.rebate_money);

        button_rebate_submit = (Button) findViewById(R.id.rebate_btn_submit);

        title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        back = (LinearLayout) findViewById(R.id.linear_titlebar_back);

        rebate_order_num = (TextView) findViewById(R.id.rebate_order_num);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        params = new OrderRefundParams();
        reasons = getResources().getStringArray(R.array.rebate_reason);
        reasonAdapter = new Adapter_Rebate_Reason(this, reasons);
        listview_reason.setAdapter(reasonAdapter);
        tickets = new ArrayList<Tickets>();
        listAdapter = new Adapter_ListView_Rebate(this, tickets);
        listview_order.setAdapter(listAdapter);
        title.setText(R.string.title);
        // OK is reported by default. onActivityResult switches the result to RESULT_CANCELED after
        // a refund succeeds.
        setResult(RESULT_OK);

        if (!CommonUtil.isEmpty(bundle)) {
            String response = bundle.getString("response");
            LogPrint.iPrint(null, "isEmpty", "false " + response);

            gson_morder_detail = MyApplication.gson.fromJson(response, Gson_Morder_Detail.class);

            params.order_id = gson_morder_detail.getData().getId();
            // The order type is always sent as "4". The reason type starts at "0" and is replaced
            // by the index of the chosen reason in initParams.
            params.order_type = "4";
            params.reason_type = "0";
            tickets.addAll(gson_morder_detail.getData().getTickets());

            listAdapter.notifyDataSetChanged();

            // Selection is applied only after the tickets are in the adapter. Every ticket starts
            // selected, which matches the full order price written just below.
            initTicksState();

            textView_rebate_money.setText(getString(R.string.about_math) + gson_morder_detail.getData().getPrice_rmb() + " RMB");
            rebate_order_num.setText(gson_morder_detail.getData().getSequence());
        }

    }

    /**
     * Marks each ticket position as selected without redrawing. The caller's earlier
     * notifyDataSetChanged and the first layout pass pick up the state.
     */
    private void initTicksState() {
        int len = tickets.size();
        for (int i = 0; i < len; i++) {
            listAdapter.select(i);
        }
    }

    @Override
    public void setListener() {
        button_rebate_submit.setOnClickListener(this);
        listview_reason.setOnItemClickListener(this);
        back.setOnClickListener(this);
        listview_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Flips one ticket's selection, redraws the rows, and recomputes the refund amount
                // from the new selection.
                listAdapter.toggle(position);
                listAdapter.notifyDataSetChanged();
                setMoney();
            }
        });
    }

    /**
     * 将每份的价格设置给退款的总价
     */
    private void setMoney() {
        // Adds the per-share price once for each selected ticket. With price_rmb 100 and meal_num
        // 4, each share is 25, so three selected tickets show 75.00. If nothing is selected,
        // result keeps its initial "0.0".
        int len = tickets.size();
        Double price = getPrice_RMB();
        String about_math = getString(R.string.about_math);
        Double money = 0.0;

        String result = "0.0";
        for (int i = 0; i < len; i++) {

            if (listAdapter.getState(i)) {
                // The running total goes through a formatted string on each step. money is
                // re-parsed from that string, so every partial sum is rounded to two decimals
                // before the next addition.
                result = DoubleAdd(money, price);
                money = Double.parseDouble(result);

            }
        }

        textView_rebate_money.setText(about_math + result + " RMB");

    }

    /**
     * 对一个double类型数据进行加法
     *
     * @param a 被加数
     * @param b 加数
     * @return 和
     */
    public String DoubleAdd(Double a, Double b) {
        BigDecimal bd_a = BigDecimal.valueOf(a); //将double存放到BigDecimal
        BigDecimal bd_b = BigDecimal.valueOf(b); //将double存放到BigDecimal
        // Adds the two values exactly as BigDecimal, then formats the sum with at least two
        // integer digits and exactly two decimals, using a dot separator regardless of device
        // locale. For example, 25 plus 50 gives "75.00" and 0 plus 3 gives "03.00".
        return new DecimalFormat("#00.00", DecimalFormatSymbols.getInstance(Locale.US)).format(bd_a.add(bd_b).doubleValue());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rebate_btn_submit:

                postRebate(v);

                break;

            case R.id.linear_titlebar_back:

                finish();
                break;
        }
    }

    /**
     * 提交退款信息
     */
    private void postRebate(final View v) {
        // Detaches the submit listener so repeated taps cannot start a second submission. Every
        // exit path puts it back: the invalid branch, dialog cancel, and both network callbacks.
        v.setOnClickListener(null);
        if (islegal()) {
            initParams();
            // The dialog is built once and reused. Its callbacks keep the view from the first
            // call, which is always the submit button, because only that button routes here.
            if (myRegisterDoneDialog == null) {
                myRegisterDoneDialog = new MyRegisterDoneDialog(this, new MyRegisterDoneDialog.onRegisterDoneDialog() {

                    @Override
                    public void cancel() {

                        myRegisterDoneDialog.dismiss();
                        // Cancelling re-enables the submit button without sending anything. params
                        // keeps the values initParams wrote.
                        v.setOnClickListener(ActivityRebate.this);
                    }

                    @Override
                    public void go() {
                        myRegisterDoneDialog.dismiss();
                        // The button stays detached while the request is in flight. doPost's
                        // callbacks restore it.
                        doPost(v);
                    }
                }, getString(R.string.cancel), getString(R.string.ok), getString(R.string.rebate_info));
            }
            myRegisterDoneDialog.show();
        } else {
            // Reached when there are no tickets, no selected ticket, or no selected reason.
            v.setOnClickListener(this);
            ToastUtils.show(this, R.string.rebate_unlegal);
        }


    }

    /**
     * 初始化请求数据
     */
    private void initParams() {

        // Runs only after islegal passed, so at least one ticket is selected and the builder is
        // never empty when the last character is deleted.
        int len = tickets.size();
        StringBuilder sb_t = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (listAdapter.getState(i)) {
                sb_t.append(tickets.get(i).getSequence() + ",");
            }
        }
        // Drops the trailing comma. For example, "A1,B2," becomes "A1,B2".
        sb_t.deleteCharAt(sb_t.length() - 1);
        params.tickets = sb_t.toString();
        LogPrint.iPrint(null, "tickets", sb_t.toString());
        // Uses the first selected reason. onItemClick clears the other reason states, so at most
        // one should be set.
        for (int i = 0; i < reasons.length; i++) {
            if (reasonAdapter.getState(i)) {
                params.reason = reasons[i];
                params.reason_type = "" + i;
                break;
            }
        }


    }

    /**
     * post 退款信息到服务器
     */
    private void doPost(final View v) {
        // Sends params to the server and handles the JSON reply's code field. "0" opens the
        // success screen, "-3" shows an order-status error, "-2" opens the login screen, and any
        // other code shows a generic refund error.
        NetManager.orderRefund(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The button is re-enabled before parsing, so it is usable again whatever the
                // server code is.
                v.setOnClickListener(ActivityRebate.this);
                try {
                    String response = new String(responseBody, "UTF-8");
                    LogPrint.iPrint(null, "response", response);
                    Gson_NoData gson_noData = MyApplication.gson.fromJson(response, Gson_NoData.class);
                    if ("0".equals(gson_noData.code)) {
                        openOrderRefundSuccess();
                    } else if ("-3".equals(gson_noData.code)) {
                        ToastUtils.show(ActivityRebate.this, R.string.rebate_orderstatus_err);
                    } else if ("-2".equals(gson_noData.code)) {
                        SwitchPageHelper.startOtherActivity(ActivityRebate.this, login.class);

                    } else {
                        ToastUtils.show(ActivityRebate.this, getString(R.string.rebate_err));

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                v.setOnClickListener(ActivityRebate.this);
                ToastUtils.show(ActivityRebate.this, getString(R.string.neterr) + " " + statusCode);
            }


        });
    }

    /**
     * 退款信息成功
     */
    private void openOrderRefundSuccess() {
        // Request code 0 is what onActivityResult checks to close this screen after the success
        // screen returns.
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.rebate_result));
        SwitchPageHelper.startOtherActivityForResult(this, ActivityResult.class, bundle, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ActivityResult sets RESULT_OK as soon as it loads its data, so returning from it by any
        // finish closes this screen as well.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            Bundle bundle = new Bundle();
            bundle.putString("id", gson_morder_detail.getData().getId());
            bundle.putInt("status", 1);//有退订
            // Finishing with RESULT_CANCELED after a successful refund replaces the RESULT_OK that
            // initData set.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 判断是否有足够的数据提交
     */
    private boolean islegal() {
        // True only when the ticket list is non-empty, at least one ticket is selected, and at
        // least one reason is selected. It returns false in every other case.
        boolean ret = false;
        if (!CommonUtil.isEmpty(tickets)) {
            boolean hasTicket = false;

            int len = tickets.size();
            for (int i = 0; i < len; i++) {
                if (listAdapter.getState(i)) {
                    hasTicket = true;
                    break;
                }
            }

            boolean hasReason = false;
            for (int i = 0; i < reasons.length; i++) {
                if (reasonAdapter.getState(i)) {
                    hasReason = true;
                    break;
                }
            }
            if (hasReason && hasTicket) {
                ret = true;
            } else {
                ret = false;
            }


        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing before selecting keeps the reason choice to a single item.
        reasonAdapter.clearState();
        reasonAdapter.select(position);
    }


    /**
     * 计算即将发生改变的每份单价
     */
    public Double getPrice_RMB() {
        // 总共的金额
        Double total = Double.parseDouble(gson_morder_detail.getData().getPrice_rmb());
        // 总共的人数
        Double size = Double.parseDouble(gson_morder_detail.getData().getMeal_num());

        BigDecimal bd_total = BigDecimal.valueOf(total);
        BigDecimal div = BigDecimal.valueOf(size);
        LogPrint.iPrint(null, "rebate_total", total + "");
        LogPrint.iPrint(null, "rebate_size", size + "");
        LogPrint.iPrint(null, "rebate_div", div.toString());


        // Splits the order total across meal_num shares, keeping 10 decimals and rounding down.
        // For example, 100 over 3 gives 33.3333333333. A meal count of zero makes the divide throw
        // ArithmeticException.
        return (bd_total.divide(BigDecimal.valueOf(size), 10, BigDecimal.ROUND_DOWN)).doubleValue();
    }

}
