/*
 * Lets the user pick a coupon for an order whose price arrives in the "price" extra. It loads the
 * user's coupons page by page and keeps only those whose min_price is below that price. The list
 * then switches between the empty, "no more" footer and no-network states. Tapping a coupon posts
 * EchooseCoupon(true, coupon) on the EventBus, and the "no choose" bar posts (false, null); both
 * then finish. The first load starts on the first window focus. Swipe refresh and the reload text
 * restart from page 1, and XListView load-more asks for p + 1.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Coupon;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.EchooseCoupon;
import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyCouponList;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseCoupon extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{

    private LinearLayout linear_back;
    private TextView textView_title;
    private XListView xListView;
    private RelativeLayout relative_nochoose;
    private TextView textView_nochoose;

    private List<Gson_MyCouponList.Data.CouponList> list;
    private Adapter_ListView_Coupon adapter;
    private View footView;
    private TextView textView_nomore;

    private RelativeLayout relative_nocontent;
    private TextView textView_nocontent;
    private ImageView imageView_nocontent;
    /**
     * Last page loaded successfully; it only changes in onSuccess, so a failed load-more retries
     * the same next page.
     */
    private int p=1;
    private Boolean isFirst=true;

    private SwipeRefreshLayout swipeRefreshLayout;

    private String price;

    private ImageView LoadImageView;
    private AnimationDrawable animationDrawable;
    private RelativeLayout relatview_nonetwork;
    private TextView textView_reload;

    @Override
    public void initView() {
        setContentView(R.layout.activity_choosecoupon);

        // Read before any view lookup; loadNetData parses it as a double for each coupon, so it
        // must be present and numeric.
        price=getIntent().getExtras().getString("price");
        linear_back=(LinearLayout)findViewById(R.id.linear_titlebar_back);
        textView_title=(TextView)findViewById(R.id.textview_lineartitlebar_title);
        xListView=(XListView)findViewById(R.id.listview);
        relative_nochoose=(RelativeLayout)findViewById(R.id.relative_titlebar_nochoose);
        textView_nochoose=(TextView)findViewById(R.id.textview_lineartitlebar_nochoose);
        relative_nocontent=(RelativeLayout)findViewById(R.id.relative_nocontent);
        textView_nocontent=(TextView)findViewById(R.id.textview_no_content);
        imageView_nocontent=(ImageView)findViewById(R.id.imageview_no_content);
        textView_nocontent.setText(R.string.nomore_coupon);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_nocoupon);

        // Footer holding the "no more" text, whose visibility onSuccess switches according to the
        // loaded count.
        footView= LayoutInflater.from(this).inflate(R.layout.no_more,null);
        textView_nomore=(TextView)footView.findViewById(R.id.textview_no_more);

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swiperefreshLayout);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // Pull-to-refresh comes from this layout; XListView's own pull refresh is switched off in
        // initData.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });

        LoadImageView=(ImageView)findViewById(R.id.loadingImageView);
        animationDrawable=(AnimationDrawable)LoadImageView.getBackground();
        relatview_nonetwork=(RelativeLayout)findViewById(R.id.relative_nonetwork);
        textView_reload=(TextView)findViewById(R.id.textview_click_reload);
        textView_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadImageView.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
            }
        });
    }

    @Override
    public void initData() {

        textView_nochoose.setText(R.string.coupon_nochoose);

        textView_title.setText(R.string.coupon_choose);

        relative_nochoose.setVisibility(View.VISIBLE);

        list=new ArrayList<Gson_MyCouponList.Data.CouponList>();
        adapter=new Adapter_ListView_Coupon(list,this,"1");

        xListView.addFooterView(footView);
        xListView.setOnItemClickListener(this);
        // Load-more starts off and is only switched on by onSuccess when the filtered count is a
        // multiple of 10 and the page was not empty.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(CommonUtil.getTime());
        xListView.setXListViewListener(this);
        xListView.setIsPull(false);
        xListView.setDividerHeight(0);

        xListView.setAdapter(adapter);

        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is enabled only while the first row is at the top, so dragging
                // down mid-list scrolls instead of refreshing.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // First focus only: shows the loading animation and fetches page 1.
            if(isFirst){
                LoadImageView.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
                isFirst=false;
            }
        }
    }

    @Override
    public void setListener() {
        relative_nochoose.setOnClickListener(this);
        linear_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.linear_titlebar_back:
                finish();
                break;
            case R.id.relative_titlebar_nochoose:
                // Choosing no coupon posts false with a null coupon, so receivers must handle the
                // null.
                EchooseCoupon echooseCoupon=new EchooseCoupon(false,null);
                EventBus.getDefault().post(echooseCoupon);
                finish();
                break;
        }
    }

    /**
     * Left empty because XListView pull refresh is disabled; refreshing goes through Refresh().
     */
    @Override
    public void onRefresh() {

    }

    private void Refresh(){
        p=1;

        loadNetData(p);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last successful one; p moves forward only when that load
        // succeeds.
        loadNetData(p+1);
    }

    private void loadNetData(final int page){
        NetManager.pullMyCouponList(RequestHelper.getCouponList("-1","1","20",""+page), new NetClientHandler(this){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                p=page;
               Gson_MyCouponList gson_myCouponList= MyApplication.gson.fromJson(response,Gson_MyCouponList.class);
                // Page 1 replaces the list, so a refresh drops stale coupons; later pages append.
                if(page==1){
                    list.clear();
                }
                for(int i=0;i<gson_myCouponList.getData().getList().size();i++){
                    // Only coupons whose min_price is strictly below the order price are kept,
                    // e.g. price "50" keeps min 30 and drops min 50; a non-numeric value throws
                    // NumberFormatException.
                    if(Double.parseDouble(gson_myCouponList.getData().getList().get(i).getMin_price())<Double.parseDouble(price)){
                        list.add(gson_myCouponList.getData().getList().get(i));
                    }
                }
                // count is the raw page size before filtering and is used only when the filtered
                // total is a multiple of 10.
                int count=gson_myCouponList.getData().getList().size();
                // Empty shows the no-content view; a total that is not a multiple of 10 (e.g. 7)
                // shows "no more" and stops loading; a multiple (e.g. 10) keeps load-more on
                // unless the raw page was empty.
                if (list.size() == 0) {
                    relative_nocontent.setVisibility(View.VISIBLE);
                    textView_nomore.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                } else if(list.size() % 10 > 0){
                    textView_nomore.setVisibility(View.VISIBLE);
                    relative_nocontent.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                } else {
                    if(count == 0){
                        xListView.setPullLoadEnable(false);
                        textView_nomore.setVisibility(View.VISIBLE);
                    } else {
                        textView_nomore.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(true);
                    }
                    relative_nocontent.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetFaile(int netCode) {
                super.onNetFaile(netCode);
                // The no-network view is only considered when nothing is listed, so a failed
                // load-more keeps the loaded coupons on screen.
                if(list.size()==0){
                    relatview_nonetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Stops the XListView, swipe and animation indicators started by Refresh,
                // onLoadMore or the reload text.
                onLoad();
                relatview_nonetwork.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                LoadImageView.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        });
    }

    /**
     * Ends XListView's refresh and load-more states and stamps the current time as the refresh
     * time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(CommonUtil.getTime());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // header and footer rows have no coupon behind them
        if(position-1<0||position-1>=list.size()){
            return;
        }
        // Rows are offset by one, so position 1 maps to list.get(0); the chosen coupon is posted
        // with true before closing.
        EchooseCoupon chooseCoupon=new EchooseCoupon(true,list.get(position-1));
        EventBus.getDefault().post(chooseCoupon);
        finish();
    }
}
