/*
 * Shows a destination, taken from the "lat" and "lon" intent extras, on a map page in a WebView
 * and offers navigation to it. onCreate reads the target, wires the bar, sets up the WebView
 * through setupWebView and loads the map query. A tap on navigation first tries to start the
 * installed maps app. If that throws, it works out a start point (the device location, or the
 * first stored city when locating fails) and passes the start and target coordinates to the
 * Navigation activity.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Helper.LocationHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.db.CurrencyCity;

import java.util.List;
import java.util.Map;

public class GoogleMaps extends FragmentActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressView;
    /**
     * Base query address; onCreate appends "lat,lon" to it before loading.
     */
    private String url = "http://www.google.cn/maps?q=";
    private LinearLayout linear_navigation;
    private LinearLayout linear_back;
    private TextView textView_title;
    private TextView textView_navigation;
    /**
     * The start coordinates are filled only in the navigation fallback; the target coordinates
     * come from the intent.
     */
    private String lon_from = "";
    private String lat_from = "";
    private String lon_to = "";
    private String lat_to = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_googlemaps);
        lon_to = this.getIntent().getExtras().getString("lon");
        lat_to = this.getIntent().getExtras().getString("lat");
        //基本控件ID设置
        linear_back = (LinearLayout) findViewById(R.id.linear_maps_back);
        textView_title = (TextView) findViewById(R.id.textview_maps_title);
        textView_navigation = (TextView) findViewById(R.id.textview_maps_navigation);
        linear_navigation = (LinearLayout) findViewById(R.id.linear_navigation);


        //webview 设置
        webView = (WebView) findViewById(R.id.webView_content);
        progressView = (ProgressBar) findViewById(R.id.progressbar);

        //文字初始化
        textView_title.setText(getString(R.string.google_maps));
        textView_navigation.setText(R.string.navigation);
        //监听
        linear_back.setOnClickListener(this);
        linear_navigation.setOnClickListener(this);

        setupWebView();
        // Latitude comes first in the query: a lat_to of "48.85" and a lon_to of "2.35" give
        // "48.85,2.35".
        url = url + lat_to + "," + lon_to;
        webView.loadUrl(url);
    }

    private void setupWebView() {
        // JavaScript, built-in zoom and a wide viewport are turned on for the loaded map page, and
        // the cache follows the default policy.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hiding the bar on a load error keeps it from sitting at a partial value; the
                // change is posted to the UI thread because it updates a view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);//如果不需要就立马关闭

                    }
                });
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(newProgress);

                        // At 100 the bar is hidden, and any lower value shows it again, so a new
                        // load in the same view brings the bar back.
                        if (newProgress >= 100) {
                            progressView.setVisibility(View.GONE);//如果不需要就立马关闭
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_maps_back:
                this.finish();
                break;
            case R.id.linear_navigation:
                try {
                    PackageManager packageManager = getPackageManager();
                    Intent intent = new Intent();
                    // Looks up the launch intent for the maps app package. If starting it throws,
                    // the catch below builds the in-app route instead.
                    intent = packageManager.getLaunchIntentForPackage("com.google.android.apps.maps");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    LocationHelper.LatLon latLon = LocationHelper.getLocation(this);
                    lon_from = latLon.lon;
                    lat_from = latLon.lat;
                    // When locating the device fails, the first row of CurrencyCity's stored data
                    // gives the start point.
                    if (latLon.isErr) {
                        List<Map<String, Object>> mapLatLon = CurrencyCity.fromDb();
                        lon_from = mapLatLon.get(0).get("lon").toString();
                        lat_from = mapLatLon.get(0).get("lat").toString();
                    }
                    // Navigation receives four string extras: start longitude and latitude, then
                    // target longitude and latitude.
                    bundle.putString("lon_from", lon_from);
                    bundle.putString("lat_from", lat_from);
                    bundle.putString("lon_to", lon_to);
                    bundle.putString("lat_to", lat_to);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, Navigation.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
