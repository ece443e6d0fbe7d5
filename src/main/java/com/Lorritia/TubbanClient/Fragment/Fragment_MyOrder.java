/*
 * Shows one category of the user's orders as a paged list. Orders load ten at a time from the
 * network, and the category is the type set through setData. The first page loads lazily when the
 * fragment becomes visible after its view exists. Swipe-to-refresh or the reload button restart
 * from page one, and reaching the end of the list fetches the next page. In edit mode a tap posts
 * a PostChange event instead of opening details. The fragment receives those events itself, keeps
 * them in changeList and reapplies the selections to reloaded rows. Outside edit mode a tap opens
 * MorderDetail with a status code mapped from the order's status fields.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_MorderList;
import com.Lorritia.TubbanClient.BaseClass.BaseFragment;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.PostChange;
import com.Lorritia.TubbanClient.Gson.MyMorders.Gson_MyMorders;
import com.Lorritia.TubbanClient.Gson.MyMorders.MorderList;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.MorderDetail;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragment_MyOrder extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private Adapter_ListView_MorderList adapter;
    private Gson_MyMorders gson_myMorders;
    private RelativeLayout relative_loading;
    private TextView textView_reload;
    private XListView listView;
    private List<MorderList> list;
    private Context context;
    private ImageView LoadImageView;
    private View footView;
    private TextView textView_nomore;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int type;//判断是哪一个fragment

    private Boolean isEdit = false;//判断是否可以删除订单

    private RelativeLayout relative_nocontent;
    private TextView textView_nocontent;
    private ImageView imageView_nocontent;

    private RelativeLayout relatview_nonetwork;//没网络


    private View view;

    /**
     * Set true only at the end of getView, so setUserVisibleHint cannot start a load before the
     * views and adapter it touches exist.
     */
    private Boolean isprepare = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        // Order matters here: initView finds the views and initData then builds the adapter on the
        // list view. The event bus registration below is undone in onDestroy.
        view = inflater.inflate(R.layout.fragment_myorder, container, false);
        initView();
        initData();
        setListener();
        EventBus.getDefault().register(this);

        isprepare = true;
        return view;
    }

    @Override
    protected void setListener() {
        listView.setXListViewListener(this);
    }

    @Override
    protected void initViewData(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });

        //没网络
        relatview_nonetwork = (RelativeLayout) view.findViewById(R.id.relative_nonetwork);

        //重新加载
        textView_reload = (TextView) view.findViewById(R.id.textview_click_reload);
        // The reload button shows the full-screen loading overlay again and restarts from page
        // one.
        textView_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                relative_loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
                Refresh();
            }
        });
        // Reads LoadImageView's background as the loading animation, so LoadImageView must already
        // be set by initView when this runs.
        animationDrawable = (AnimationDrawable) LoadImageView.getBackground();
    }


    /**
     * 懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only the first time the page turns visible after its view is ready; isInit keeps
        // later visibility changes from reloading.
        if (isVisibleToUser && !isInit && isprepare) {
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Refresh();
            isInit = true;

        }
    }

    boolean isInit = false;

    protected void initView() {
        relative_loading = (RelativeLayout) view.findViewById(R.id.relative_loading);
        LoadImageView = (ImageView) view.findViewById(R.id.loadingImageView);
        listView = (XListView) view.findViewById(R.id.listview);
        // Pull-to-refresh on the list itself is off because SwipeRefreshLayout handles refreshing.
        // Only the automatic load at the bottom is used, and loadNetData turns setPullLoadEnable
        // on once a full page arrives.
        listView.setPullRefreshEnable(false);
        listView.setAutoLoadEnable(true);//自动加载
        listView.setIsPull(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        listView.setPullLoadEnable(false);
        listView.setOnScrollListener(new XListView.OnXScrollListener() {

            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is enabled only while the first row is at the top, so a downward
                // drag in the middle of the list scrolls instead of refreshing.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }


            }
        });

        relative_nocontent = (RelativeLayout) view.findViewById(R.id.relative_nocontent);
        textView_nocontent = (TextView) view.findViewById(R.id.textview_no_content);
        imageView_nocontent = (ImageView) view.findViewById(R.id.imageview_no_content);
        textView_nocontent.setText(R.string.nomore_order);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_noorder);

        // The footer holds the "no more" text, which is shown once the last page has been reached.
        footView = LayoutInflater.from(context).inflate(R.layout.no_more, null);
        textView_nomore = (TextView) footView.findViewById(R.id.textview_no_more);
        listView.addFooterView(footView);
    }


    protected void initData() {
        changeList = new ArrayList<PostChange>();
        // The list and adapter are created only when type is at most 4. Type is 0 unless setData
        // ran before the view was built.
        if (type <= 4) {
            list = new ArrayList<MorderList>();
            adapter = new Adapter_ListView_MorderList(list, context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    private void loadNetData(final int pageNumber) {
        // Requests page pageNumber of orders of this type, with a page size of "10".
        NetManager.getMyMorders(RequestHelper.getMyMorders(type + "", pageNumber + "", "10"), new NetClientHandler(context) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // page holds the next page to request. It moves forward only on success, so a
                // failed load-more asks for the same page again.
                page++;
                gson_myMorders = MyApplication.gson.fromJson(content, Gson_MyMorders.class);
                // Page one replaces the rows, so a refresh drops earlier pages instead of
                // appending to them.
                if (pageNumber == 1) {
                    list.clear();
                }
                list.addAll(gson_myMorders.getData().getList());
                adapter.notifyDataSetChanged();

                // Restores selections kept in changeList onto the fresh rows by matching order id;
                // for each row the first match wins.
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < changeList.size(); j++) {
                        if (list.get(i).getId().equals(changeList.get(j).getOrderId())) {
                            list.get(i).setIsChoice(changeList.get(j).getIsChoice());
                            break;
                        }
                    }
                }

                int count = gson_myMorders.getData().getList().size();
                // Example: a full first page gives 10 rows, 10 % 10 is 0 and count is 10, so
                // load-more stays on and page becomes 2. A second page of 3 gives 13 rows, 13 % 10
                // is 3, so "no more" shows and load-more is turned off. An empty page after a
                // multiple of 10 rows takes the count == 0 branch.
                if (list.size() == 0) {
                    //没有内容
                    relative_nocontent.setVisibility(View.VISIBLE);
                    textView_nomore.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                } else if (list.size() % 10 > 0) {
                    textView_nomore.setVisibility(View.VISIBLE);
                    relative_nocontent.setVisibility(View.GONE);
                    listView.setPullLoadEnable(false);
                } else {
                    if (count == 0) {
                        listView.setPullLoadEnable(false);
                        textView_nomore.setVisibility(View.VISIBLE);
                    } else {
                        textView_nomore.setVisibility(View.GONE);
                        listView.setPullLoadEnable(true);
                    }
                    relative_nocontent.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNetFaile(int code) {
                super.onNetFaile(code);
                // The no-network view appears only when nothing is loaded, so a failure while
                // paging keeps the rows already shown.
                if (list.size() == 0) {
                    relatview_nonetwork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears every progress indicator the entry points may have started: the swipe
                // spinner, the full-screen loading animation, and the list's own refresh and
                // load-more footers.
                swipeRefreshLayout.setRefreshing(false);
                relative_loading.setVisibility(View.GONE);
                animationDrawable.stop();
                relatview_nonetwork.setVisibility(View.GONE);
                onLoad();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called before the view is created, because initData and every request read type.
     */
    public void setData(int type) {
        this.type = type;
    }

    /**
     * Empty because pull refresh on the list is disabled; refreshing goes through Refresh instead.
     */
    @Override
    public void onRefresh() {
    }

    int page = 1;

    /**
     * Resets paging and asks for page one; page moves to 2 only when that request succeeds.
     */
    private void Refresh() {
        page = 1;
        loadNetData(page);
    }

    private AnimationDrawable animationDrawable;

    public void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getTime());
    }

    /**
     * Formats the current time as month-day hour:minute for the list's last-refresh label.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onLoadMore() {
        loadNetData(page);
    }

    public void setIsDelete() {
        adapter.setIsDelete();
        isEdit = true;
    }

    /**
     * Leaving edit mode drops all stored selections and clears the choice flag on every loaded row
     * before the adapter leaves delete mode.
     */
    public void cancelIsDelete() {
        changeList.clear();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsChoice(false);
        }
        adapter.cancelIsDelete();
        isEdit = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MorderList morderList = (MorderList) parent.getAdapter().getItem(position);
        // The row index is position minus one, matching one row placed ahead of the orders in the
        // list view. Orders whose status is "1", "5" or "8" cannot be selected. For other orders
        // the toggled choice is posted as an event and applied in onEventMainThread rather than
        // here.
        if (isEdit && morderList != null && !list.get(position - 1).getStatus().equals("1") && !list.get(position - 1).getStatus().equals("5") && !list.get(position - 1).getStatus().equals("8")) {
            EventBus.getDefault().post(new PostChange(list.get(position - 1).getId(), !list.get(position - 1).getIsChoice()));
        } else if (!isEdit) {
            Bundle bundle = new Bundle();
            if (morderList != null) {
                int status = -1;

                // Maps the order status to the detail page's status code: 0 to 0, 1 to 1, 5 to 4,
                // 8 to 5 and 10 to 6. Status 2 becomes 2 or 3 when status_comment is 1 or 2. Any
                // other value, including 2 with another status_comment, leaves -1, and a
                // non-numeric status makes parseInt throw NumberFormatException.
                switch (Integer.parseInt(morderList.getStatus())) {
                    case 0:
                        status = 0;
                        break;
                    case 1:
                        status = 1;
                        break;
                    case 2:
                        switch (Integer.parseInt(morderList.getStatus_comment())) {
                            case 1:
                                status = 2;
                                break;
                            case 2:
                                status = 3;
                                break;
                        }
                        break;
                    case 5:
                        status = 4;
                        break;
                    case 8:
                        status = 5;
                        break;
                    case 10:
                        status = 6;
                        break;
                }

                bundle.putInt("status", status);
                bundle.putString("id", morderList.getId());
                SwitchPageHelper.startOtherActivity(context, MorderDetail.class, bundle);
            }
        }

    }

    /**
     * Holds selection changes by order id so they outlive reloads. onEventMainThread fills it and
     * cancelIsDelete clears it.
     */
    private List<PostChange> changeList;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(Fragment_MyOrder.this);
    }

    /**
     * deleteRefresh and actionRefresh both show the swipe spinner and reload page one; onFinish
     * hides the spinner again.
     */
    public void deleteRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

    @Subscribe
    public void onEventMainThread(PostChange change) {
        // isExist stays true only when no entry with the same order id is found, and then the
        // change is appended. Otherwise the existing entry takes the new choice, so changeList
        // holds at most one entry per id.
        boolean isExist = true;
        for (int i = 0; i < changeList.size(); i++) {
            if (changeList.get(i).getOrderId().equals(change.getOrderId())) {
                isExist = false;
                changeList.get(i).setOrderId(change.getOrderId());
                changeList.get(i).setIsChoice(change.getIsChoice());
                break;
            }
        }
        if (isExist) {
            changeList.add(change);
        }

        // Only the first row with a matching id is updated, and then the adapter redraws.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(change.getOrderId())) {
                list.get(i).setIsChoice(change.getIsChoice());
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void actionRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        Refresh();
    }

}
