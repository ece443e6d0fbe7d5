/*
 * Shows a driving route between two points in a WebView, using coordinates passed as intent
 * extras. A progress bar follows page loading, and the back key steps through the page's history
 * before leaving.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.R;

/**
 * 导航：网页地图上从起点到终点的路线
 */
public class Navigation extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressView;
    private LinearLayout linear_back;
    private TextView textView_title;
    /**
     * Base of the route query; initData appends both coordinate pairs to it once.
     */
    private String url = "http://www.google.cn/maps?saddr=";
    private String lon_from = "";
    private String lat_from = "";
    private String lon_to = "";
    private String lat_to = "";

    @Override
    public void initView() {
        setContentView(R.layout.activity_navigation);
        linear_back = (LinearLayout) findViewById(R.id.linear_maps_back);
        textView_title = (TextView) findViewById(R.id.textview_maps_title);
        webView = (WebView) findViewById(R.id.webView_content);
        progressView = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void initData() {
        // All four coordinates arrive as strings in the starting intent's extras.
        Bundle bundle = getIntent().getExtras();
        lon_from = bundle.getString("lon_from");
        lat_from = bundle.getString("lat_from");
        lon_to = bundle.getString("lon_to");
        lat_to = bundle.getString("lat_to");
        textView_title.setText(R.string.navigation);

        // The clients are set up before loadUrl so the first page's progress and errors are
        // caught.
        setupWebView();
        // Latitude comes first in each pair: lat_from 1, lon_from 2, lat_to 3, lon_to 4 give
        // saddr=1,2&daddr=3,4.
        url = url + lat_from + "," + lon_from + "&daddr=" + lat_to + "," + lon_to;
        webView.loadUrl(url);
    }

    private void setupWebView() {
        // Wide viewport mode lets the page's own viewport settings decide the layout width; zoom
        // uses the built-in controls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the bar so it doesn't stay half full.
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs 0..100; the bar hides at 100 and shows again on a later load that
                // is still below 100.
                progressView.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressView.setVisibility(View.GONE);
                } else if (!progressView.isShown()) {
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back button closes the screen at once, even with web history left.
            case R.id.linear_maps_back:
                finish();
                break;
        }
    }

    /**
     * 返回键先在网页内后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no web history left, the key falls through to the activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
