/*
 * Shows the paged list of comments for one meal, whose id comes from the launching intent under
 * "meal_id". On the first window focus the loading animation starts and Refresh resets the page to
 * 1. loadNetData then fetches pages of 20: its success handler merges each page into the list
 * behind the adapter and advances pageIndex, and its onFinish clears every loading indicator.
 * Later pages arrive through onLoadMore, and a swipe at the top of the list reloads from page 1.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_MealCommentList;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.commentList.Gson_MealCommentList;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.picAlbum.common.LocalImageHelper;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐评论列表
 */
public class MealCommentsList extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private RelativeLayout relative_nocontent;
    private LinearLayout linear_back;
    private TextView textView_title;
    private TextView textView_nocontent;
    private ImageView imageView_nocontent;
    private LinearLayout linear_comment;
    private AnimationDrawable animationDrawable;
    private ImageView loadImageView;
    private XListView xListView;
    private String meal_id;
    /**
     * Lets onWindowFocusChanged run the first load only on the first focus gain, not each time the
     * window regains focus.
     */
    private boolean isInit = false;
    private View footView;
    private View view_nomore;
    private TextView textView_nomore;

    private Adapter_ListView_MealCommentList adapter;
    private List<Gson_MealCommentList.Data.CommentListItem> list;

    /**
     * Next page to request. Refresh sets it to 1 and each successful response increments it, so
     * onLoadMore asks for the page after the last one received.
     */
    private int pageIndex;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void initView() {
        setContentView(R.layout.activity_commentlist);
        linear_comment = (LinearLayout) findViewById(R.id.linear_gradelist_gotograde);
        textView_title = (TextView) findViewById(R.id.title_tv);
        linear_back = (LinearLayout) findViewById(R.id.linear_detail_back);
        xListView = (XListView) findViewById(R.id.listview);
        relative_nocontent = (RelativeLayout) findViewById(R.id.relative_nocontent);
        textView_nocontent = (TextView) findViewById(R.id.textview_no_content);
        imageView_nocontent = (ImageView) findViewById(R.id.imageview_no_content);
        textView_nocontent.setText(R.string.nomore_comment);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_nocontent);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });
        loadImageView = (ImageView) findViewById(R.id.loadingImageView);
        // The loading image's background must be an AnimationDrawable in the layout, or this cast
        // throws.
        animationDrawable = (AnimationDrawable) loadImageView.getBackground();
        // Footer holding the "no more" text that loadNetData shows or hides. It is inflated with
        // no parent and attached to the list in initData.
        footView = LayoutInflater.from(this).inflate(R.layout.no_more, null);
        view_nomore = footView.findViewById(R.id.diver_nomore);
        textView_nomore = (TextView) footView.findViewById(R.id.textview_no_more);
        xListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider));
        xListView.setDividerHeight(1);
        // getExtras() is used without a check, so this activity must be started with a bundle that
        // carries meal_id.
        meal_id = getIntent().getExtras().getString("meal_id");
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.grade_title);
        list = new ArrayList<>();
        adapter = new Adapter_ListView_MealCommentList(this, list);
        // Added before setAdapter, as ListView required on older Android versions.
        xListView.addFooterView(footView);
        xListView.setAdapter(adapter);
        // Load-more starts switched off; loadNetData switches it on only after a full page has
        // arrived.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setIsPull(false);
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(CommonUtil.getTime());
        xListView.setXListViewListener(this);
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Enables the swipe-to-refresh gesture only while the first row is visible, so
                // scrolling back up inside the list is not taken as a refresh.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        LocalImageHelper.getInstance().clear();
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        linear_comment.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for the first focus gain rather than running in initData, so the animation and
        // request start once the window is showing; isInit stops reruns on later focus changes.
        if (hasFocus && !isInit) {
            loadImageView.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Refresh();
            isInit = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_detail_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    private void Refresh() {
        pageIndex = 1;
        loadNetData(pageIndex);
    }

    private void loadNetData(int page) {
        // Asks for 20 items per page, with both values sent as strings; this 20 must match the
        // modulo check below.
        NetManager.pullMealComments(RequestHelper.getGroupbuyCommentsList(meal_id, "20", page + ""), new NetClientHandler(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Advanced before parsing, so a page counts as consumed as soon as a successful
                // response arrives.
                pageIndex++;
                Gson_MealCommentList gson_list = MyApplication.gson.fromJson(response, Gson_MealCommentList.class);
                if (gson_list.getData().getList().size() >= 0) {
                    // A first-page response replaces the list instead of appending to it, which is
                    // how a swipe refresh drops the older items.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(gson_list.getData().getList());
                    int count = gson_list.getData().getList().size();
                    if (list.size() == 0) {
                        relative_nocontent.setVisibility(View.VISIBLE);
                        textView_nomore.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else if (list.size() % 20 > 0) {
                        textView_nomore.setVisibility(View.VISIBLE);
                        relative_nocontent.setVisibility(View.GONE);
                        xListView.setPullLoadEnable(false);
                    } else {
                        // The total is an exact multiple of 20. An empty latest page (for example
                        // 40 items, then 0) ends paging, while a full page keeps load-more on
                        // because another page may exist.
                        if (count == 0) {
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
            }

            @Override
            public void onFinish() {
                onLoad();
                loadImageView.setVisibility(View.GONE);
                animationDrawable.stop();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void onLoad() {
        // Both stop calls are made because the handler runs after either a refresh or a load-more
        // and does not know which one it was.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(CommonUtil.getTime());
    }

    @Override
    public void onLoadMore() {
        // Sends pageIndex as it stands; loadNetData's success handler has already moved it past
        // the last page received.
        loadNetData(pageIndex);
    }
}
