/*
 * Loads one meal order by its id and shows its details, its ticket list, and a link for writing a
 * comment on it. onCreateView builds the views, creates the shared ticket list and its adapter,
 * starts the request, and then wires the click listeners. loadNetData fills the views on success
 * and replaces the ticket list contents. In onFinish it hides the progress dialog and stops the
 * swipe spinner. The parsed response is kept in a field that both click handlers read, so taps do
 * nothing until a response has arrived. setData must run before the fragment attaches, because
 * onAttach reads the id from the arguments.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_GrouponCoder;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Gson_Morder_Detail;
import com.Lorritia.TubbanClient.Gson.MorderDetail.MorderMeal;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Tickets;
import com.Lorritia.TubbanClient.Helper.CallPhone;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.MyListView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.GoogleMaps;
import com.Lorritia.TubbanClient.TestActivity.GroupbuyEditComment;
import com.Lorritia.TubbanClient.TestActivity.Groupon_Detail;
import com.Lorritia.TubbanClient.TestActivity.QRcode;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 待评价订单详情
 */
public class Fragment_toevaluate extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Hosts the inner detail layout. Its own pull-to-refresh and load-more are switched off, so
     * refreshing comes only from the SwipeRefreshLayout.
     */
    private XScrollView xScrollView;
    private Context context;
    private View view;
    private LinearLayout linear_orderdetail, linear_maps, linear_phone;
    private ImageView imageView;
    private TextView textView_name, textView_digest, textView_dprice,
            textView_address, textView_content, textView_time,
            textView_tel, textView_num, textView_price, textView_number, textView_addtime,
            textView_evaluate;
    private Button btn_rebate;
    private String id;
    private MyListView listView;
    /**
     * Owned by the adapter as well. It is refilled in place and never reassigned, so the adapter
     * keeps seeing the same instance.
     */
    private List<Tickets> list;
    private Adapter_ListView_GrouponCoder adapter;
    /**
     * Null until the first successful response, then replaced by each refresh. The click handlers
     * read it at tap time, so they always use the latest load.
     */
    private Gson_Morder_Detail gson_morder_detail;
    /**
     * Holds whatever the stored login value was at the last comment tap. It is read again on every
     * tap.
     */
    private String isLogin;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // A fragment the system recreates gets its id back from the arguments set in setData.
        id = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.xscrollview, null);
        initView();
        intiData();
        setListener();
        return view;
    }

    private void initView() {
        // The detail layout is inflated on its own and handed to the XScrollView through setView
        // below. That is why every detail view is looked up in view_item and not in view.
        View view_item = LayoutInflater.from(context).inflate(R.layout.fragment_toevaluate, null);
        xScrollView = (XScrollView) view.findViewById(R.id.xScrollView);
        linear_orderdetail = (LinearLayout) view_item.findViewById(R.id.linear_orderdetail_theme);

        imageView = (ImageView) view_item.findViewById(R.id.imagevie_orderdetail);
        textView_name = (TextView) view_item.findViewById(R.id.textview_orderdetail_name);
        textView_digest = (TextView) view_item.findViewById(R.id.textview_orderdetail_digest);
        textView_dprice = (TextView) view_item.findViewById(R.id.textview_orderdetail_dprice);
        textView_time = (TextView) view_item.findViewById(R.id.textview_tubbantickets_validity);
        btn_rebate = (Button) view_item.findViewById(R.id.btn_rebate);

        listView = (MyListView) view_item.findViewById(R.id.myListview_tubbantickets);

        linear_maps = (LinearLayout) view_item.findViewById(R.id.linear_maps);
        textView_address = (TextView) view_item.findViewById(R.id.textview_res_address);
        linear_phone = (LinearLayout) view_item.findViewById(R.id.linear_phone);
        textView_content = (TextView) view_item.findViewById(R.id.textview_groupbuy_content);

        textView_evaluate = (TextView) view_item.findViewById(R.id.textview_comments);

        textView_number = (TextView) view_item.findViewById(R.id.textview_ordernumber);
        textView_addtime = (TextView) view_item.findViewById(R.id.textview_ordertime);
        textView_tel = (TextView) view_item.findViewById(R.id.textview_tel);
        textView_num = (TextView) view_item.findViewById(R.id.textview_num);
        textView_price = (TextView) view_item.findViewById(R.id.textview_totalprice);


        xScrollView.setPullRefreshEnable(false);
        xScrollView.setPullLoadEnable(false);
        xScrollView.setIsPull(false);
        xScrollView.setView(view_item);


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color
                .holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // A swipe only repeats the request. The spinner is stopped in the handler's onFinish, not
        // here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNetData();
            }
        });
    }

    /**
     * The list and adapter must exist before loadNetData, because onSuccess writes into them. The
     * progress dialog is shown only on this first load; later refreshes show the swipe spinner
     * instead.
     */
    private void intiData() {

        list = new ArrayList<>();
        adapter = new Adapter_ListView_GrouponCoder(list, context);
        listView.setAdapter(adapter);
        CustomProgressDialog.showDialog(context);
        // The rebate button from the shared layout is always hidden on this screen.
        btn_rebate.setVisibility(View.GONE);
        loadNetData();

    }


    /**
     * These listeners are attached while the request may still be pending. Each handler therefore
     * checks the parsed response itself before acting.
     */
    private void setListener() {
        linear_orderdetail.setOnClickListener(this);
        linear_maps.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        linear_phone.setOnClickListener(this);
        textView_evaluate.setOnClickListener(this);
    }

    /**
     * Builds the request from id and parses the JSON response with the application-wide Gson
     * instance into gson_morder_detail.
     */
    private void loadNetData() {
        NetManager.getMorderDetail(RequestHelper.getMorderDetail(id), new NetClientHandler(context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                gson_morder_detail = MyApplication.gson.fromJson(response, Gson_Morder_Detail.class);
                MorderMeal meal = gson_morder_detail.getData().getMeal();

                //处理封面图
                if (meal.getCover() != null && meal.getCover().length() > 0) {
                    String imgUrl = CoverHelper.getCoverString_120(gson_morder_detail.getData().getMeal().getCover());
                    Picasso.with(context)
                            .load(imgUrl)
                            .config(Bitmap.Config.RGB_565)
                            .into(imageView);
                }

                // Only a status_comment of "2" hides the comment link. Other values leave its
                // visibility as it was, and nothing here shows it again, so once hidden it stays
                // hidden across refreshes.
                if (gson_morder_detail.getData().getStatus_comment().equals("2")) {
                    textView_evaluate.setVisibility(View.GONE);
                }

                textView_name.setText(meal.getName_cn());
                textView_digest.setText(meal.getDigest_cn());
                // Amount and currency name are joined with no separator. For example, d_price "12"
                // with currency name "EUR" shows "12EUR".
                textView_dprice.setText(meal.getD_price() + gson_morder_detail.getData().getCurrency().getName());
                textView_address.setText(gson_morder_detail.getData().getBusiness().getAddress());
                textView_content.setText(meal.getDescription_cn());
                // The validity end is shown as the raw string. Only the add time below goes
                // through CommonUtil.getTime.
                textView_time.setText(meal.getNt_validity_to());
                textView_number.setText(gson_morder_detail.getData().getSequence());
                textView_addtime.setText(CommonUtil.getTime(gson_morder_detail.getData().getAdd_time()));
                textView_tel.setText(gson_morder_detail.getData().getMobile());
                textView_num.setText(gson_morder_detail.getData().getMeal_num());
                textView_price.setText(gson_morder_detail.getData().getPrice() + gson_morder_detail.getData().getCurrency().getName());

                // The list is cleared and refilled rather than replaced, so the adapter's
                // reference stays valid. notifyDataSetChanged then redraws the rows.
                list.clear();
                list.addAll(gson_morder_detail.getData().getTickets());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                CustomProgressDialog.hideDialog();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Returns this so it can be chained at creation. id is also kept in the fragment arguments,
     * so a fragment that the system recreates still has it.
     */
    public Fragment setData(String id) {
        this.id = id;
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        setArguments(arguments);
        return this;
    }

    @Override
    public void onClick(View view) {
        // Acts only after a response has been parsed and its code is "0". Otherwise the tap is
        // ignored with no message.
        if (!CommonUtil.isEmpty(gson_morder_detail)) {
            if (gson_morder_detail.getCode().equals("0")) {
                // One bundle serves every case; only the matching case fills it.
                Bundle bundle = new Bundle();
                switch (view.getId()) {
                    case R.id.textview_comments:        //评价
                        // The login value is read at tap time, so a login completed on another
                        // screen counts right away.
                        isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
                        // An empty stored value opens the login screen. Otherwise the comment
                        // screen gets both the order id and the meal id.
                        if (isLogin.equals("")) {
                            SwitchPageHelper.startOtherActivity(context, login.class);
                        } else {
                            bundle.putString("meal_order_id", gson_morder_detail.getData().getId());
                            bundle.putString("meal_id", gson_morder_detail.getData().getMeal_id());
                            SwitchPageHelper.startOtherActivity(context, GroupbuyEditComment.class, bundle);
                        }
                        break;
                    case R.id.linear_orderdetail_theme:
                        // The meal detail screen is given the meal's id, not the order id.
                        bundle.putString("id", gson_morder_detail.getData().getMeal().getId());
                        SwitchPageHelper.startOtherActivity(context, Groupon_Detail.class, bundle);
                        break;
                    case R.id.linear_maps:
                        // Coordinates and the restaurant name are passed on as strings, exactly as
                        // the response gave them.
                        bundle.putString("lon", gson_morder_detail.getData().getBusiness().getLon());
                        bundle.putString("lat", gson_morder_detail.getData().getBusiness().getLat());
                        bundle.putString("restaurant", gson_morder_detail.getData().getBusiness().getName_cn());
                        SwitchPageHelper.startOtherActivity(context, GoogleMaps.class, bundle);
                        break;
                    case R.id.linear_phone:
                        CallPhone.call(context, gson_morder_detail.getData().getBusiness().getPhone());
                        break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // This handler checks the message "Success." rather than the code. The tapped position is
        // not used, so every row opens the QR screen with the same order id.
        if (gson_morder_detail != null && gson_morder_detail.getMessage().equals("Success.")) {
            Bundle bundle = new Bundle();
            bundle.putString("id", gson_morder_detail.getData().getId());
            SwitchPageHelper.startOtherActivity(context, QRcode.class, bundle);

        }
    }
}
