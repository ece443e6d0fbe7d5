/*
 * Shows the user's orders as a paged list of tickets, ten per request, and opens QRcode for the
 * tapped entry. initView binds the views, and initData wires the XListView and its adapter around
 * the shared list. The first window focus, the swipe gesture and the reload text all go through
 * Refresh, which resets page to 1 and calls loadNetData. Each successful response advances page,
 * so XListView's load-more callback fetches the next page. onFinish then clears the loading and
 * refresh indicators.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adatper_ListView_TubbanTickets;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.MyMorders.Gson_MyMorders;
import com.Lorritia.TubbanClient.Gson.MyMorders.MorderList;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyTubbanTicket extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{


    /**
     * Backing data shared with the adapter. loadNetData changes it in place and then notifies the
     * adapter, so it must stay the same instance after initData.
     */
    private List<MorderList> list;
    private Adatper_ListView_TubbanTickets adapter;

    private LinearLayout linear_back;
    private TextView textView_title;

    private XListView listView;

    /**
     * Next page to request. Refresh resets it to 1, and it is incremented only in onSuccess, so a
     * failed request leaves it on the same page.
     */
    private int page = 1;
    /**
     * Footer row that stays attached to the list; only the visibility of its "no more" text
     * changes.
     */
    private View footView;
    private TextView textView_nomore;

    private TextView textView_nocontent;
    private ImageView imageView_nocontent;
    private RelativeLayout relative_nocontent;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout relatview_nonetwork;
    private TextView textView_reload;
    private RelativeLayout relative_loading;
    private ImageView LoadImageView;
    private AnimationDrawable animationDrawable;
    /**
     * Set once the first load has started, so later focus gains do not reload the list.
     */
    boolean isInit=false;
    @Override
    public void initView() {
        // initView has to run before initData and setListener, because both use the views bound
        // here.
        setContentView(R.layout.activity_tubbanticket);

        listView=(XListView)findViewById(R.id.listview);
        linear_back=(LinearLayout)findViewById(R.id.linear_titlebar_back);

        textView_title=(TextView)findViewById(R.id.textview_lineartitlebar_title);

        relative_nocontent=(RelativeLayout)findViewById(R.id.relative_nocontent);
        textView_nocontent=(TextView)findViewById(R.id.textview_no_content);
        imageView_nocontent=(ImageView)findViewById(R.id.imageview_no_content);

        textView_nocontent.setText(R.string.nomore_tickets);
        imageView_nocontent.setBackgroundResource(R.drawable.no_tubbantickets);

        footView= LayoutInflater.from(this).inflate(R.layout.no_more, null);
        textView_nomore=(TextView)footView.findViewById(R.id.textview_no_more);

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });

        relatview_nonetwork=(RelativeLayout)findViewById(R.id.relative_nonetwork);
        textView_reload=(TextView)findViewById(R.id.textview_click_reload);
        // This handler uses relative_loading and animationDrawable, which are assigned further
        // down in initView. That works because both are set before any click can arrive.
        textView_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Refresh();
                relative_loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }
        });

        relative_loading=(RelativeLayout)findViewById(R.id.relative_loading);
        LoadImageView=(ImageView) findViewById(R.id.loadingImageView);
        // The loading image's background in the layout must be an AnimationDrawable, or this cast
        // throws.
        animationDrawable =(AnimationDrawable) LoadImageView.getBackground();
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.mytubban_tickets);

        list=new ArrayList<>();
        // XListView's own pull-to-refresh is turned off because the surrounding SwipeRefreshLayout
        // handles refresh. Load-more stays off until loadNetData sees a full page.
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setIsPull(false);
        listView.setPullLoadEnable(false);
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to appear.
        listView.addFooterView(footView);
        adapter=new Adatper_ListView_TubbanTickets(list,this);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);

        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is allowed only when the first row is visible, so a downward drag
                // further down the list scrolls instead of reloading.
                if(firstVisibleItem == 0){
                    swipeRefreshLayout.setEnabled(true);
                }else swipeRefreshLayout.setEnabled(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the parent's adapter rather than the field, so positions that include
                // header or footer rows resolve correctly. Items the isEmpty check treats as empty
                // open nothing.
                MorderList entity=(MorderList) parent.getAdapter().getItem(position);
                if(!CommonUtil.isEmpty(entity)) {
                    Bundle bundle=new Bundle();
                    // The order id is the only value handed to QRcode.
                    bundle.putString("id",entity.getId());
                    SwitchPageHelper.startOtherActivity(MyTubbanTicket.this,QRcode.class,bundle);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first load waits for the window's first focus gain. isInit then keeps later focus
        // gains from reloading.
        if (hasFocus && !isInit && !isInit) {
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Refresh();
            isInit=true;
        }
    }


    /**
     * method is the page number, sent as the second request argument. The third argument, "10", is
     * the page size that the remainder check in onSuccess relies on.
     */
    private void loadNetData(final int method) {
        NetManager.getMyMorders(RequestHelper.getMyMorders("1", method + "", "10"), new NetClientHandler(MyTubbanTicket.this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Advancing page here makes the next onLoadMore ask for the following page.
                page++;
                Gson_MyMorders entity= MyApplication.gson.fromJson(response, Gson_MyMorders.class);
                // Page 1 replaces the list; later pages append to it.
                if (method == 1) {
                    list.clear();
                }
                list.addAll(entity.getData().getList());
                int count=entity.getData().getList().size();
                // State is chosen from the total size and the last page's count. A total of 0
                // shows the empty view. A total of 13 (10 then 3) leaves a remainder, so the last
                // page was short and load-more stops. A total of 20 with count 10 enables
                // load-more. A total of 20 with count 0 (an empty page after two full ones) shows
                // the footer and stops.
                if(list.size()== 0){
                    relative_nocontent.setVisibility(View.VISIBLE);
                    textView_nomore.setVisibility(LinearLayout.GONE);
                    listView.setPullLoadEnable(false);
                }else if(list.size()%10 > 0){
                    textView_nomore.setVisibility(LinearLayout.VISIBLE);
                    relative_nocontent.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                }else{
                    if (count == 0) {
                        listView.setPullLoadEnable(false);
                        textView_nomore.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        textView_nomore.setVisibility(LinearLayout.GONE);
                        listView.setPullLoadEnable(true);
                    }
                    relative_nocontent.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetFaile(int netCode) {
                super.onNetFaile(netCode);
                // The no-network view appears only when nothing is listed. If earlier pages are
                // shown, a failed page keeps them.
                if(list.size()== 0){
                    relatview_nonetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the swipe spinner and the full-screen loading animation, then ends
                // XListView's own refresh and load-more state through onLoad.
                relatview_nonetwork.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                relative_loading.setVisibility(View.GONE);
                animationDrawable.stop();
                onLoad();
            }
        });
    }
    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        listView.setXListViewListener(this);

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


    @Override
    public void onRefresh() {}

    private void Refresh(){
        page = 1;
        loadNetData(page);
    }

    /**
     * Resets XListView's header and footer progress and stamps the refresh time from
     * CommonUtil.getTime.
     */
    public void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtil.getTime());
    }

    @Override
    public void onLoadMore() {
        // Requests page as it was advanced by the last successful response.
        loadNetData(page);
    }


}
