/*
 * Shows a business's comments in a paged list, fetched 20 at a time through
 * NetManager.pullCommentList with the business uuid from the launching intent. The first fetch
 * starts once the window gains focus. Swipe refresh and Refresh reload page one and replace the
 * list, while XListView's load-more appends the next page; page advances after each successful
 * reply. Whether more pages exist is worked out from the running total and the size of the last
 * page. A broadcast receiver, registered only between onResume and onPause, reports comment upload
 * results and reloads after a successful comment, and a RESULT_OK from the comment editor also
 * reloads and is passed back to this screen's caller.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_CommentList;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.commentList.Gson_CommentList;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.commentlist.CommentListParams;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * The listener interface supplies onRefresh and onLoadMore. Only onLoadMore does any work, since
 * list pull-refresh is disabled and the SwipeRefreshLayout drives refreshing.
 */
public class ActivityCommentList extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Sent on every fetch; p carries the page number as a string and is rewritten by Refresh and
     * onLoadMore.
     */
    CommentListParams params;
    XListView mListView;
    Adapter_ListView_CommentList mAdapter;
    LinearLayout back_ll;
    LinearLayout linear_tograde;
    TextView title_tv;
    String response;
    /**
     * Next page to request. Refresh resets it to 1 and each successful reply increments it, so
     * after the first page it is 2.
     */
    int page = 1;
    /**
     * Backing list handed to the adapter, so it is mutated in place and followed by
     * notifyDataSetChanged.
     */
    List<Gson_CommentList.CommentItem> total;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout relative_nocontent;
    private View footView;
    private TextView textView_nomore;
    private TextView textView_nocontent;
    private ImageView imageView_nocontent;
    private View view;
    private View view_nomore;
    private AnimationDrawable animationDrawable;
    private ImageView loadImageView;
    Reciever reciever;
    /**
     * Code from the latest list reply; "-2" sends the grade button to the login screen.
     */
    String state = "";
    /**
     * Guards the first load in onWindowFocusChanged so that regaining focus does not reload.
     */
    boolean isInit = false;
    /**
     * Set once the editor returns RESULT_OK; the title bar back then passes RESULT_OK on.
     */
    boolean isdirty = false;
    @Override
    public void initView() {
        setContentView(R.layout.activity_commentlist);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_ll = (LinearLayout) findViewById(R.id.linear_detail_back);
        linear_tograde = (LinearLayout) findViewById(R.id.linear_gradelist_gotograde);
        mListView = (XListView) findViewById(R.id.listview);
        relative_nocontent = (RelativeLayout) findViewById(R.id.relative_nocontent);
        textView_nocontent = (TextView) findViewById(R.id.textview_no_content);
        imageView_nocontent = (ImageView) findViewById(R.id.imageview_no_content);
        textView_nocontent.setText(R.string.nomore_comment);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_nocontent);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });
        loadImageView = (ImageView) findViewById(R.id.loadingImageView);
        // The view's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) loadImageView.getBackground();
        footView = LayoutInflater.from(this).inflate(R.layout.no_more, null);
        view_nomore = footView.findViewById(R.id.diver_nomore);
        textView_nomore = (TextView) footView.findViewById(R.id.textview_no_more);
        // The footer stays attached; loadNetData only toggles the visibility of its text.
        mListView.addFooterView(footView);

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        params = new CommentListParams();
        // Without extras, params keeps its fields as constructed, so no business uuid, page size
        // or page is set.
        if (!CommonUtil.isEmpty(bundle)) {
            response = bundle.getString("response");
            params.business_uuid = bundle.getString("business_uuid");
            // Page size 20 must match the 20 that loadNetData uses to detect a short last page.
            params.ps = "20";
            params.p = "1";
            params.lang_code = null;
            LogPrint.iPrint(null, "commentlist_params", params.toString());
        }
        title_tv.setText(R.string.grade_title);

        total = new LinkedList<>();
        mAdapter = new Adapter_ListView_CommentList(this, total);
        mListView.setAdapter(mAdapter);
        // Load-more starts disabled and is enabled by loadNetData once a full page arrives;
        // pull-refresh is left to the SwipeRefreshLayout.
        mListView.setAutoLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setIsPull(false);
        mListView.setPullLoadEnable(false);
        mListView.setRefreshTime(CommonUtil.getTime());
        mListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is enabled only while row 0 is the first visible row, so scrolling
                // back up inside the list is not taken as a refresh gesture.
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
        // The first load and its loading animation wait for window focus and run once.
        if (hasFocus && !isInit) {
            loadImageView.setVisibility(View.VISIBLE);
            animationDrawable.start();
            Refresh();
            isInit = true;
        }
    }

    /**
     * method 1 replaces the list, since Refresh passes page 1; any other value appends, as
     * onLoadMore passes page 2 or more.
     */
    private void loadNetData(final int method) {
        NetManager.pullCommentList(params, new NetClientHandler(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // page advances only on success, so a failed load-more asks for the same page
                // again.
                page++;
                Gson_CommentList gson_commentList = MyApplication.gson.fromJson(response, Gson_CommentList.class);
                state = gson_commentList.code;
                if (method == 1) {
                    total.clear();
                }
                total.addAll(gson_commentList.data.list);
                // count is the size of this reply's page, while total holds every item shown.
                int count = gson_commentList.data.list.size();
                // An empty result shows the no-content view and stops load-more.
                if (total.size() == 0) {
                    relative_nocontent.setVisibility(View.VISIBLE);
                    textView_nomore.setVisibility(View.GONE);
                    mListView.setPullLoadEnable(false);
                } else {
                    // A remainder means the last page was short. For example, 20 then 7 items
                    // gives a total of 27 and 27 % 20 = 7, so "no more" shows and loading stops.
                    if (total.size() % 20 > 0) {
                        textView_nomore.setVisibility(View.VISIBLE);
                        relative_nocontent.setVisibility(View.GONE);
                        mListView.setPullLoadEnable(false);
                    } else {
                        // The total is a multiple of 20 here. An empty page (20 then 0) ends
                        // paging, while a full one (20 then 20, total 40) keeps load-more on.
                        if (count == 0) {
                            mListView.setPullLoadEnable(false);
                            textView_nomore.setVisibility(View.VISIBLE);
                        } else {
                            textView_nomore.setVisibility(View.GONE);
                            mListView.setPullLoadEnable(true);
                        }
                        relative_nocontent.setVisibility(View.GONE);
                    }

                }
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFinish() {
                onLoad();
                swipeRefreshLayout.setRefreshing(false);
                loadImageView.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        });
    }

    @Override
    public void setListener() {
        back_ll.setOnClickListener(this);
        linear_tograde.setOnClickListener(this);
        mListView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_gradelist_gotograde:
                // Goes to login when the last reply reported -2 or the saved login flag is not
                // "true".
                if (state.equals("-2") || !MyApplication.getSharePrefsData("1.1.3isLogin").equals("true")) {
                    SwitchPageHelper.startOtherActivity(this, login.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", params.business_uuid);
                    // The editor opens for a result; onActivityResult reacts to RESULT_OK whatever
                    // the request code.
                    SwitchPageHelper.startOtherActivityForResult(this, ActivityEditComment.class, bundle, 2);
                }

                break;
            case R.id.linear_detail_back:
                if (isdirty) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A comment posted from the editor reloads the list and marks RESULT_OK for this screen's
        // caller, both at once and through isdirty on title bar back.
        if (resultCode == RESULT_OK) {
            mListView.autoRefresh();
            setResult(RESULT_OK);
            isdirty = true;
        }
    }

    /**
     * Left empty because list pull-refresh is turned off in initData; reloading goes through
     * Refresh from the swipe layout.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Resets both page counters to 1; passing page as method makes loadNetData clear the list
     * before adding.
     */
    private void Refresh() {
        params.p = "1";
        page =1;
        loadNetData(page);
    }

    public void onLoad() {
        mListView.setRefreshTime(CommonUtil.getTime());
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        params.p = "" + page;
        loadNetData(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unRegister in onPause, so upload broadcasts are handled only while this
        // screen is in the foreground.
        registerReceiver();
    }

    /**
     * 注册接收广播
     */
    private void registerReceiver() {
        // One receiver instance is kept and reused across resume cycles until unRegister clears
        // it.
        if (reciever == null)
            reciever = new Reciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.smitch.uploadIntentService");
        registerReceiver(reciever, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegister();
    }

    /**
     * 取消接收广播
     */
    private void unRegister() {
        // The null check lets both onPause and onDestroy call this; after the first call it does
        // nothing.
        if (reciever != null) {
            unregisterReceiver(reciever);
            reciever = null;
        }
    }

    /**
     * 收取UploadIntentservice发出的广播
     * 进行状态通知
     */
    public class Reciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with from = 1 are handled; any other value, or a missing extra read
            // as -1, is ignored.
            int from = intent.getIntExtra("from", -1);
            switch (from) {
                case 1:
                    // This local state shadows the activity's state field, which holds the last
                    // list reply code.
                    int state = intent.getIntExtra("type", 0);
                    switch (state) {
                        case -3:
                            ToastUtils.show(context, R.string.comment_fail);
                            break;
                        case 3:
                            ToastUtils.show(context, R.string.comment_suc);
                            // After a successful comment, the spinner is shown and page 1 is
                            // reloaded.
                            swipeRefreshLayout.setRefreshing(true);
                            Refresh();
                            break;
                        case -2:
                            ToastUtils.show(context, R.string.comment_pic_fail);
                            break;
                        case 2:
                            ToastUtils.show(context, R.string.comment_pic_suc);
                            break;
                        default:
                            // Any other type value is only logged.
                            LogPrint.iPrint(this, "discover", "err, state=" + state);
                            break;

                    }
            }

        }
    }
}
