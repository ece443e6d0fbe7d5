/*
 * Lists package deals fetched ten at a time through NetManager.pullMyPackageDealsList. Tapping a
 * deal opens PackageDealsDetail with its share URL, detail URL and title. The first focus gain,
 * the swipe gesture and the reload text call Refresh, which resets p to 1 and loads. onLoadMore
 * loads p, which each successful response increments. A response for page 1 replaces the shared
 * list, and later pages append to it. After each response the footer, empty view and load-more
 * flag are set from the list size.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_PackageDeals;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyPackageDealsList;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class PackageDeals extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,AdapterView.OnItemClickListener {

    private LinearLayout linear_back;
    private TextView textView_title;
    private XListView xListView;

    private Adapter_ListView_PackageDeals adapter;
    /**
     * Backing list shared with the adapter. It is cleared or extended in place, then the adapter
     * is notified.
     */
    private List<Gson_MyPackageDealsList.Data.PackageList> list;

    /**
     * Next page to request. It is incremented only on success, so a failed load-more retries the
     * same page.
     */
    private int p = 1;
    private View footView;
    private TextView textView_nomore;

    private RelativeLayout relatview_nonetwork;
    private TextView textView_reload;

    private RelativeLayout relative_nocontent;
    private TextView textView_nocontent;
    private ImageView imageView_nocontent;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout relative_loading;
    private ImageView LoadImageView;
    private AnimationDrawable animationDrawable;


    private Boolean isFirst=true;//是否首次进入
    @Override
    public void initView() {
        setContentView(R.layout.activity_packagedeals);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        xListView = (XListView) findViewById(R.id.listview);

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });

        textView_title.setText(R.string.packagedeals);
        footView = LayoutInflater.from(this).inflate(R.layout.no_more, null);
        textView_nomore = (TextView) footView.findViewById(R.id.textview_no_more);

        relatview_nonetwork = (RelativeLayout) findViewById(R.id.relative_nonetwork);
        textView_reload = (TextView) findViewById(R.id.textview_click_reload);


        relative_loading=(RelativeLayout)findViewById(R.id.relative_loading);
        LoadImageView=(ImageView) findViewById(R.id.loadingImageView);
        // The loading image's background must be an AnimationDrawable for this cast to succeed.
        animationDrawable =(AnimationDrawable) LoadImageView.getBackground();

        // Shows the full-screen loading animation before reloading from page 1. onFinish hides it
        // again.
        textView_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative_loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
            }
        });
        relative_nocontent = (RelativeLayout) findViewById(R.id.relative_nocontent);
        imageView_nocontent=(ImageView)findViewById(R.id.imageview_no_content);
        textView_nocontent=(TextView)findViewById(R.id.textview_no_content);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_nocoupon);
        textView_nocontent.setText(R.string.nomore_packagedeals);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        //进等待条
        if (hasFocus && isFirst) {
            // Cleared before loading starts, so only the first focus gain triggers a load.
            isFirst = false;
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Refresh();
        }
    }
    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new Adapter_ListView_PackageDeals(this, list);
        // XListView's own pull-refresh stays off because SwipeRefreshLayout handles refresh.
        // Load-more is enabled later, only after a full page of ten arrives.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        xListView.setAutoLoadEnable(true);
        xListView.setIsPull(false);
        // Load-more callbacks reach onLoadMore through this listener, which is registered here
        // rather than in setListener.
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(CommonUtil.getTime());
        xListView.setOnItemClickListener(this);

        // The footer goes in before setAdapter, which older ListView versions require for it to
        // show.
        xListView.addFooterView(footView);
        xListView.setAdapter(adapter);
    }
    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    public void Refresh(){
        p=1;
        loadNetData(p);
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onLoadMore() {
        loadNetData(p);
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(CommonUtil.getTime());
    }
    /**
     * page is the value captured at call time and sent as the third request argument. The second
     * argument, "10", is the page size that the remainder check below assumes.
     */
    private void loadNetData(final int page) {
        NetManager.pullMyPackageDealsList(RequestHelper.getPackageDealsList("-1", "10", page + ""), new NetClientHandler(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                p++;
                Gson_MyPackageDealsList entity= MyApplication.gson.fromJson(response, Gson_MyPackageDealsList.class);
                // Tests the captured page rather than p, because p has already been incremented on
                // the line above.
                if(page==1) {
                    list.clear();
                }
                list.addAll(entity.getData().getList());
                int count=entity.getData().getList().size();
                // A total of 0 shows the empty view. A total that is not a multiple of ten, such
                // as 17 after a full page and a page of 7, means the last page was short, so the
                // footer shows and load-more stops. A total of 30 with count 10 keeps load-more
                // on. A total of 30 with count 0 shows the footer and stops.
                if(list.size()== 0){
                    relative_nocontent.setVisibility(View.VISIBLE);
                    textView_nomore.setVisibility(LinearLayout.GONE);
                    xListView.setPullLoadEnable(false);
                }else if(list.size()%10 > 0){
                    textView_nomore.setVisibility(LinearLayout.VISIBLE);
                    relative_nocontent.setVisibility(View.GONE);
                    xListView.setPullLoadEnable(false);
                }else{
                    if (count == 0) {
                        xListView.setPullLoadEnable(false);
                        textView_nomore.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        textView_nomore.setVisibility(LinearLayout.GONE);
                        xListView.setPullLoadEnable(true);
                    }
                    relative_nocontent.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onNetFaile(int netCode) {
                super.onNetFaile(netCode);
                // The no-network view shows only when the list is empty; deals already on screen
                // are kept after a failed page.
                if(list.size()==0){
                    relatview_nonetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Stops XListView's progress and hides the loading animation, the no-network view
                // and the swipe spinner.
                onLoad();
                animationDrawable.stop();
                relative_loading.setVisibility(View.GONE);
                relatview_nonetwork.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fetched through the parent's adapter, so positions that include header or footer rows
        // resolve. Items the isEmpty check treats as empty are ignored.
        Gson_MyPackageDealsList.Data.PackageList entity=(Gson_MyPackageDealsList.Data.PackageList)parent.getAdapter().getItem(position);

        if(!CommonUtil.isEmpty(entity)) {
            Bundle bundle=new Bundle();
            // These three keys must match the ones PackageDealsDetail reads from its extras.
            bundle.putString("share_url",entity.getShare_url());
            bundle.putString("detail_url",entity.getDetail_url());
            bundle.putString("title",entity.getTitle());
            SwitchPageHelper.startOtherActivity(this, PackageDealsDetail.class,bundle);
        }
    }
}
