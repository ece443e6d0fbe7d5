/*
 * Loads one meal order by id, shows its details, and lets the user open the meal, the map, the
 * phone dialer, or the payment screen. onCreateView builds the views, shows a progress dialog, and
 * starts the request. The meal and map rows are wired at once, but the pay button and the phone
 * row get their listeners only inside onSuccess, so before a successful load tapping them does
 * nothing. onSuccess also sets the fields that onClick checks: the raw response, the parsed
 * object, the phone number and the isPrepared flag. setData must run before the fragment attaches,
 * because onAttach reads the id from the arguments.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Gson_Morder_Detail;
import com.Lorritia.TubbanClient.Gson.MorderDetail.MorderMeal;
import com.Lorritia.TubbanClient.Helper.CallPhone;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.GoogleMaps;
import com.Lorritia.TubbanClient.TestActivity.Groupon_Detail;
import com.Lorritia.TubbanClient.TestActivity.PaymentOrder;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XScrollView;
import com.squareup.picasso.Picasso;

public class Fragment_topay extends Fragment implements View.OnClickListener {

    private Context context;
    private View view;
    /**
     * Raw JSON of the last successful response. It stays empty until then, and the map row checks
     * it.
     */
    private String morderDetail = "";
    private LinearLayout linear_orderdetail, linear_maps, linear_phone;
    private ImageView imageView;
    private TextView textView_name, textView_digest, textView_dprice,
            textView_address, textView_content, textView_time,
            textView_tel, textView_num, textView_price, textView_number;
    private XScrollView xScrollView;
    private String id;
    private Gson_Morder_Detail gson_morder_detail;
    private Button button_pay;
    /**
     * Set to true by the first successful response and never set back to false, so after one
     * success it stays true through later refreshes.
     */
    private Boolean isPrepared = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled from the business just before the phone row's listener is attached.
     */
    private String phone = "";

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
        // Shown here and not inside intiData, because intiData is also the swipe-refresh handler;
        // a refresh shows only the spinner.
        CustomProgressDialog.showDialog(context);
        intiData();
        setListener();


        return view;
    }


    /**
     * Only these two rows are wired here; the pay button and the phone row are wired in onSuccess.
     */
    private void setListener() {

        linear_orderdetail.setOnClickListener(this);
        linear_maps.setOnClickListener(this);

    }

    private void intiData() {
        // Runs for both the first load and each swipe refresh. Every successful response
        // overwrites the stored fields.
        NetManager.getMorderDetail(RequestHelper.getMorderDetail(id), new NetClientHandler(context) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                morderDetail = response;
                gson_morder_detail = MyApplication.gson.fromJson(response, Gson_Morder_Detail.class);
                MorderMeal meal = gson_morder_detail.getData().getMeal();
                isPrepared = true;


                // The listener is re-attached on each success. It reads gson_morder_detail when
                // tapped, so payment uses the latest load. The currency goes into the bundle as a
                // Serializable; the price, id and name go in as strings.
                button_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currency", gson_morder_detail.getData().getCurrency());
                        bundle.putString("totalprice", gson_morder_detail.getData().getPrice());
                        bundle.putString("id", gson_morder_detail.getData().getId());
                        bundle.putString("name", gson_morder_detail.getData().getMeal().getName_cn());
                        SwitchPageHelper.startOtherActivity(context, PaymentOrder.class, bundle);
                    }
                });

                //处理封面图
                if (meal.getCover() != null && meal.getCover().length() > 0) {
                    String imgUrl = CoverHelper.getCoverString_120(gson_morder_detail.getData().getMeal().getCover());
                    Picasso.with(context)
                            .load(imgUrl)
                            .centerCrop()
                            .resize(80, 80)
                            .into(imageView);
                }


                textView_name.setText(meal.getName_cn());
                textView_digest.setText(meal.getDigest_cn());
                textView_dprice.setText(meal.getD_price() + gson_morder_detail.getData().getCurrency().getName());
                textView_address.setText(gson_morder_detail.getData().getBusiness().getAddress());
                textView_content.setText(meal.getDescription_cn());
                textView_number.setText(gson_morder_detail.getData().getSequence());
                // Unlike on the comment screen, the time view here shows the order's add time
                // formatted by CommonUtil.getTime.
                textView_time.setText(CommonUtil.getTime(gson_morder_detail.getData().getAdd_time()));
                textView_tel.setText(gson_morder_detail.getData().getMobile());
                textView_num.setText(gson_morder_detail.getData().getMeal_num());
                textView_price.setText(gson_morder_detail.getData().getPrice() + gson_morder_detail.getData().getCurrency().getName());

                phone = gson_morder_detail.getData().getBusiness().getPhone();
                // The listener is attached only after phone has been set, so a tap on this row
                // always uses a number taken from a response.
                linear_phone.setOnClickListener(Fragment_topay.this);
            }

            @Override
            public void onFinish() {
                CustomProgressDialog.hideDialog();
                swipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    private void initView() {

        xScrollView = (XScrollView) view.findViewById(R.id.xScrollView);
        // The detail layout is inflated separately and placed inside the XScrollView by setView
        // below. That is why its views are looked up in view_item.
        View view_item = LayoutInflater.from(context).inflate(R.layout.fragment_topay, null);

        imageView = (ImageView) view_item.findViewById(R.id.imagevie_orderdetail);
        linear_phone = (LinearLayout) view_item.findViewById(R.id.linear_phone);
        textView_name = (TextView) view_item.findViewById(R.id.textview_orderdetail_name);
        textView_digest = (TextView) view_item.findViewById(R.id.textview_orderdetail_digest);
        textView_dprice = (TextView) view_item.findViewById(R.id.textview_orderdetail_dprice);
        button_pay = (Button) view_item.findViewById(R.id.button_fragmenttopay_pay);

        textView_address = (TextView) view_item.findViewById(R.id.textview_res_address);
        textView_content = (TextView) view_item.findViewById(R.id.textview_groupbuy_content);

        linear_orderdetail = (LinearLayout) view_item.findViewById(R.id.linear_orderdetail_theme);
        linear_maps = (LinearLayout) view_item.findViewById(R.id.linear_maps);

        //购买商品信息
        textView_number = (TextView) view_item.findViewById(R.id.textview_ordernumber);
        textView_time = (TextView) view_item.findViewById(R.id.textview_ordertime);
        textView_tel = (TextView) view_item.findViewById(R.id.textview_tel);
        textView_num = (TextView) view_item.findViewById(R.id.textview_num);
        textView_price = (TextView) view_item.findViewById(R.id.textview_totalprice);


        // The XScrollView's own pull gestures are off; the SwipeRefreshLayout drives refreshing
        // instead.
        xScrollView.setPullRefreshEnable(false);
        xScrollView.setPullLoadEnable(false);
        xScrollView.setIsPull(false);
        xScrollView.setView(view_item);


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color
                .holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // A swipe reruns the full request; onFinish stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                intiData();
            }
        });
    }

    public Fragment setData(String id) {
        this.id = id;
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        setArguments(arguments);
        return this;
    }


    @Override
    public void onClick(View view) {
        // Before any successful load, every row shows a long error toast instead of acting.
        switch (view.getId()) {
            case R.id.linear_orderdetail_theme:
                if (isPrepared) {
                    // Also requires the message "Success."; any other message ignores the tap
                    // silently. The meal detail screen is given the meal id.
                    if (gson_morder_detail != null && gson_morder_detail.getMessage().equals("Success.")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", gson_morder_detail.getData().getMeal().getId());
                        SwitchPageHelper.startOtherActivity(context, Groupon_Detail.class, bundle);
                    }
                } else {
                    Toast.makeText(context, "网络加载异常", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.linear_maps:
                if (isPrepared) {
                    // Requires code "0" and a non-empty raw response; otherwise a different toast
                    // asks the user to reload. The business coordinates and name are passed as
                    // strings.
                    if (gson_morder_detail.getCode().equals("0") && !morderDetail.equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("lon", gson_morder_detail.getData().getBusiness().getLon());
                        bundle.putString("lat", gson_morder_detail.getData().getBusiness().getLat());
                        bundle.putString("restaurant", gson_morder_detail.getData().getBusiness().getName_cn());
                        SwitchPageHelper.startOtherActivity(context, GoogleMaps.class, bundle);
                    } else {

                        Toast.makeText(context, "网络异常，请重新加载", Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(context, "网络加载异常", Toast.LENGTH_LONG).show();
                }


                break;

            case R.id.linear_phone:
                if (isPrepared) {
                    // phone was filled from the business in onSuccess.
                    CallPhone.call(context, phone);
                } else {
                    Toast.makeText(context, "网络加载异常", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
