/*
 * Shows the result of a payment, driven by the "result", "order_id" and "from" intent extras.
 * initView builds the screen inside a scroll view whose own pull gestures are turned off, so only
 * the SwipeRefreshLayout can trigger a refresh. On "success", initData first reports the order
 * status to the server. That response then starts one of two detail requests, chosen by from: 1
 * goes to getRorderInfo and 4 goes to getOrderInfo. Each detail callback switches between the
 * success and fail panels, and a swipe refresh re-runs the same detail request through Refresh.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_GrouponCoder;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Gson_Morder_Detail;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Tickets;
import com.Lorritia.TubbanClient.Gson.TakeOrder.Gson_DetailRorder;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.MyListView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.TakeOrder.RorderParams;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XScrollView;

import java.util.ArrayList;
import java.util.List;

public class PaymentResult extends BaseActivity implements View.OnClickListener {

    private MyListView myListView;

    private Button button_check;
    private Button button_continue;
    private LinearLayout linear_back;
    TextView textView_title;

    private TextView textView_name;
    /**
     * Backing list for the ticket adapter. It is created only on the success path in initData, and
     * getOrderInfo refills this same instance so the adapter keeps pointing at it.
     */
    private List<Tickets> list;
    private Adapter_ListView_GrouponCoder adapter;
    TextView textView_content;

    LinearLayout linear_success, linear_fail;
    TextView textView_status;
    SwipeRefreshLayout swipeRefreshLayout;
    private View contentView;
    private XScrollView xScrollView;
    /**
     * Both are read once from the intent extras. result is compared against the exact strings
     * "success" and "fail" in every later step.
     */
    private String id,result;
    LinearLayout linear_contant;
    /**
     * Set to -1 when the extra is absent. Only 1 and 4 lead to a detail request; with any other
     * value nothing loads after the status update, and Refresh just stops the spinner.
     */
    private int from=-1;
    private LinearLayout linear_grouy_btn;
    /**
     * Built lazily on the first getRorderInfo call and reused by every later refresh, so order_id
     * is set only once.
     */
    RorderParams rorderParams;

    @Override
    public void initView() {
        setContentView(R.layout.commen_xscrollview);
        // initData and all the callbacks rely on result, id and from being set here, so this must
        // run before them.
        result=getIntent().getExtras().getString("result");
        id=getIntent().getExtras().getString("order_id");
        from=getIntent().getExtras().getInt("from",-1);
        xScrollView = (XScrollView) findViewById(R.id.xScrollView);
        // With all of the scroll view's pull and auto-load features off, the SwipeRefreshLayout
        // listener is the only way to refresh.
        xScrollView.setPullLoadEnable(false);
        xScrollView.setPullRefreshEnable(false);
        xScrollView.setIsPull(false);
        xScrollView.setAutoLoadEnable(false);
        // Inflated with no parent and handed to xScrollView. The content widgets below are
        // therefore looked up in contentView, while the title bar and swipe layout come from the
        // activity layout.
        contentView = getLayoutInflater().inflate(R.layout.activity_paymentresult, null);
        xScrollView.setView(contentView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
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
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_name = (TextView) contentView.findViewById(R.id.textview_paymentresult_name);
        textView_content = (TextView) contentView.findViewById(R.id.textview_paymentresult_content);
        myListView = (MyListView) contentView.findViewById(R.id.myListview_paymentresult);
        button_check = (Button) contentView.findViewById(R.id.button_checktubbantickets);
        button_continue = (Button) contentView.findViewById(R.id.button_continue);
        linear_success = (LinearLayout) contentView.findViewById(R.id.linear_success);
        linear_fail = (LinearLayout) contentView.findViewById(R.id.linear_fail);
        textView_status = (TextView) contentView.findViewById(R.id.textview_payment_status);
        linear_contant=(LinearLayout) contentView.findViewById(R.id.order_contant);
        linear_grouy_btn=(LinearLayout) contentView.findViewById(R.id.group_btn);
    }

    @Override
    public void initData() {
        // from 1 hides the order content and the button group up front. getRorderInfo makes the
        // content visible again once its detail arrives, but the buttons stay hidden.
        if(from==1){
            linear_contant.setVisibility(View.GONE);
            linear_grouy_btn.setVisibility(View.GONE);
        }
        // Only the exact values "success" and "fail" change the screen. Any other value leaves the
        // layout as inflated and sends no request.
        if (result.equals("success")) {
            // The list and adapter are created only on this path, which is also the only path that
            // leads to getOrderInfo filling them.
            list = new ArrayList<Tickets>();
            adapter = new Adapter_ListView_GrouponCoder(list, PaymentResult.this);
            myListView.setAdapter(adapter);
            textView_title.setText("购买成功");
            updateOrderStatus();
        }
        else if (result.equals("fail")) {
            updateUi("购买失败");
        }
    }

    /**
     * Switches to the fail panel and uses the same text as both the title and the status line.
     */
    private void updateUi(String s) {
        linear_success.setVisibility(View.GONE);
        linear_fail.setVisibility(View.VISIBLE);
        textView_title.setText(s);
        textView_status.setText(s);
    }

    @Override
    public void setListener() {
        button_check.setOnClickListener(this);
        button_continue.setOnClickListener(this);
        linear_back.setOnClickListener(this);
    }

    public void updateOrderStatus() {
        // The dialog shown here is hidden in this request's onFinish; a detail request started
        // from onSuccess hides it again when it finishes.
        CustomProgressDialog.showDialog(this);
        // from is sent as text, so 4 becomes "4".
        NetManager.updateOrderStatus(RequestHelper.updateOrderStatus(id,""+from), new NetClientHandler(PaymentResult.this) {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                Gson_tubban gson_tubban = MyApplication.gson.fromJson(string, Gson_tubban.class);
                // A detail request starts only after the status update succeeds. If from is
                // neither 1 nor 4, the screen keeps its "购买成功" title with empty content.
                switch (from) {
                    case 1:
                        getRorderInfo();
                        break;
                    case 4:
                        getOrderInfo();
                        break;
                }
            }

            @Override
            public void onFinish() {
                CustomProgressDialog.hideDialog();
            }
        });
    }

    public void getOrderInfo() {
        // The guard covers the whole request. When result is not "success", nothing is sent and
        // onFinish never runs, which Refresh handles itself.
        if(result.equals("success"))
        NetManager.pullOrderInfo(RequestHelper.getMorderDetail(id), new NetClientHandler(this) {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                Gson_Morder_Detail gson_morder_detail = MyApplication.gson.fromJson(string, Gson_Morder_Detail.class);
                linear_contant.setVisibility(View.VISIBLE);
                // Status "5" shows the fail panel with the order-in-progress text instead of the
                // tickets.
                if (gson_morder_detail.getData().getStatus().equals("5")) {
                    linear_success.setVisibility(View.GONE);
                    linear_fail.setVisibility(View.VISIBLE);
                    textView_status.setText(getString(R.string.order_isgoing));
                } else {
                    Log.d("final1111", "购买成功");
                    linear_fail.setVisibility(View.GONE);
                    linear_success.setVisibility(View.VISIBLE);
                    textView_title.setText(getString(R.string.payment_success));
                    textView_name.setText(gson_morder_detail.getData().getTitle());
                    textView_content.setText(gson_morder_detail.getData().getMeal().getDescription_cn());
                    // Clearing before addAll makes each refresh replace the tickets rather than
                    // append to them.
                    list.clear();
                    list.addAll(gson_morder_detail.getData().getTickets());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                CustomProgressDialog.hideDialog();
                // Runs after success or failure, so a swipe refresh always ends here once the
                // request has been sent.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void getRorderInfo() {
        // The first call builds the params from id; later refreshes send the same object again.
        if(rorderParams == null){
            rorderParams = new RorderParams();
            rorderParams.order_id = id;
        }
        NetManager.detailRorder(rorderParams, new NetClientHandler(PaymentResult.this) {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                Gson_DetailRorder gson_detailRorder = MyApplication.gson.fromJson(string, Gson_DetailRorder.class);
                linear_contant.setVisibility(View.VISIBLE);
                // The same status "5" rule as in getOrderInfo applies to this order type.
                if (gson_detailRorder.data.status.equals("5")) {
                    linear_success.setVisibility(View.GONE);
                    linear_fail.setVisibility(View.VISIBLE);
                    textView_status.setText(getString(R.string.order_isgoing));
                }else{
                    // This success branch restores the success panel when the payment succeeded,
                    // and sets the title and the name. It does not fill the ticket list.
                    if (result.equals("success")) {
                        linear_fail.setVisibility(View.GONE);
                        linear_success.setVisibility(View.VISIBLE);
                    }
                    textView_title.setText(getString(R.string.payment_success));
                    // The name line is the order's r_name followed by the order1_type string.
                    textView_name.setText(gson_detailRorder.data.r_name+ getString(R.string.order1_type));
                }
            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
                CustomProgressDialog.hideDialog();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_checktubbantickets:
                SwitchPageHelper.startOtherActivity(this, MyTubbanTicket.class);
                break;
            case R.id.button_continue:
                SwitchPageHelper.startOtherActivity(this, Cooking.class);
                break;
            case R.id.linear_titlebar_back:
                finish();
                break;
        }
    }

    /**
     * Re-runs the detail request that matches from. Every path must end with setRefreshing(false),
     * or the spinner keeps turning.
     */
    private void Refresh() {
        switch (from) {
            case 1:
                getRorderInfo();
                break;
            case 4:
                getOrderInfo();
                // getOrderInfo sends nothing unless result is "success", so its onFinish would
                // never stop the spinner; it is stopped here instead.
                if (!result.equals("success")) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            default:
                // No request exists for other from values, so the spinner is stopped at once.
                swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }
}
