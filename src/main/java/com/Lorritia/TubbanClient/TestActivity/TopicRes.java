/*
 * Shows a topic page in a WebView with share and comment actions, reusing the activity_topicfood
 * layout and the same intent extras as TopicFood. initView wires the views and pull-to-refresh.
 * initData creates topicList, configures the WebView, and starts both the page load and
 * loadResInfo. loadResInfo fills topicList from the network, and the comment button appears once
 * that list holds at least one business, whose first entry toComment then uses.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.ResFilter.Gson_Topic_Business;
import com.Lorritia.TubbanClient.Gson.ResFilter.topicBusiness;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.LocationHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.db.CurrencyCity;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.share.ShareLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicRes extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_back;
    private Button btn_comment;
    private TextView textView_title;
    private String title, url, cover, slogan, topic_id;
    private WebView webView;
    private ProgressBar progressView;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in initData; the refresh callback and toComment read it, so they depend on initData
     * having run.
     */
    private List<topicBusiness> topicList;
    private RelativeLayout relatview_share;
    private ImageView image_share;
    private ShareLogic shareLogic;

    @Override
    public void initView() {
        setContentView(R.layout.activity_topicfood);
        // getExtras() is assumed non-null, so the caller must pass a Bundle with these keys;
        // missing keys leave the fields null.
        title = getIntent().getExtras().getString("title");
        url = getIntent().getExtras().getString("portal_url");
        cover = getIntent().getExtras().getString("cover");
        slogan = getIntent().getExtras().getString("slogan");
        topic_id = getIntent().getExtras().getString("topic_id");
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        relatview_share = (RelativeLayout) findViewById(R.id.relative_barimageview);
        image_share = (ImageView) findViewById(R.id.imageview_titlebar_right);
        image_share.setBackgroundResource(R.drawable.share_icon);
        relatview_share.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webView_content);
        progressView=(ProgressBar)findViewById(R.id.progressbar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once, since neither the page reload nor loadResInfo reports
                // back to this layout.
                swipeRefreshLayout.setRefreshing(false);
                webView.loadUrl(url);
                loadResInfo();
            }
        });
    }

    @Override
    public void initData() {
        textView_title.setText(title);
        topicList = new ArrayList<>();
        // Configured before loadUrl so both callbacks are in place for the first load; the page
        // stays hidden until progress reaches 100.
        this.setupWebView();
        this.webView.setVisibility(View.GONE);
        webView.loadUrl(url);
        loadResInfo();
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        relatview_share.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment:
                toComment();
                break;
            case R.id.linear_titlebar_back:
                finish();
                break;
            case R.id.relative_barimageview:
                doShare();
                break;
        }
    }


    /**
     * When the stored login value is empty the user is sent to the login screen; otherwise the
     * first business in topicList becomes the comment target, and with an empty list nothing
     * happens.
     */
    private void toComment() {
        String shareID = MyApplication.getSharePrefsData("1.1.3isLogin");
        if (CommonUtil.isEmpty(shareID)) {
            SwitchPageHelper.startOtherActivity(this, login.class);
        } else {
            if (topicList.size() != 0) {
                String resUuid = topicList.get(0).getUuid();
                Bundle bundle = new Bundle();
                bundle.putString("uuid", resUuid);
                SwitchPageHelper.startOtherActivity(this, ActivityEditComment.class, bundle);
            }
        }
    }

    /**
     * Builds a new ShareLogic on each tap with the page URL and title; the converted cover image
     * and the slogan are added only when non-empty.
     */
    private void doShare() {
        shareLogic = new ShareLogic(this, R.id.fragment_content_disDetail);
        shareLogic.setShareURL(url);
        if (!CommonUtil.isEmpty(cover)) {
            String s = CoverHelper.getCoverString(cover);
            shareLogic.setImage(s);
        }
        shareLogic.setTitle(title);
        if (!CommonUtil.isEmpty(slogan)) {
            shareLogic.setContent(slogan);
        }
        shareLogic.showUI();
    }

    /**
     * Enables JavaScript, zoom and wide-viewport layout, and installs the callbacks that drive the
     * progress bar and reveal the page.
     */
    private void setupWebView() {
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        this.webView.getSettings().setUseWideViewPort(true);


        this.webView.setWebViewClient(new WebViewClient() {
            // On a load error only the progress bar is hidden; the page becomes visible solely
            // through the progress callback.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                TopicRes.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                    }
                });
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            // At 100 the hidden WebView is revealed and the bar removed; below 100 the bar is
            // shown again if it was hidden, as when a refresh restarts the load.
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                TopicRes.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(newProgress);
                        if (newProgress >= 100) {
                            webView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        } else {
                            if (!progressView.isShown()) {
                                progressView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the device location when available, otherwise the first city row from CurrencyCity;
     * unlike TopicFood there is no adapter here, so no distance mode is set.
     */
    private void loadResInfo() {
        LocationHelper.LatLon location = LocationHelper.getLocation(this);
        String lon;
        String lat;
        if (location.isErr) {
            // Assumes at least one stored row with lon and lat entries; an empty result would
            // throw on get(0).
            List<Map<String, Object>> maps = CurrencyCity.fromDb();
            lon = maps.get(0).get("lon").toString();
            lat = maps.get(0).get("lat").toString();
        } else {
            lon = location.lon;
            lat = location.lat;
        }
        // Same request as TopicFood except the last argument; on success topicList is replaced
        // wholesale by the response list.
        NetManager.getTopicBusiness(RequestHelper.getTopicBusiness("3", "1", topic_id, lon, lat, "2", "1"), new NetClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                Gson_Topic_Business gson = MyApplication.gson.fromJson(content, Gson_Topic_Business.class);
                topicList.clear();
                topicList.addAll(gson.getData().getList());
                // Only ever makes the button visible; a later empty response clears topicList but
                // leaves the button as it was.
                if (topicList.size() != 0) {
                    btn_comment.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
