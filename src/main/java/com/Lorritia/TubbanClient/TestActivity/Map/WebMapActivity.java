/*
 * Shows the nearby-restaurant map as a web page inside a WebView instead of a native map. The page
 * URL carries the current city id, the stored device coordinates and a device tag. JavaScript is
 * enabled, and a bridge object lets the page read the coordinates, change the title and open the
 * restaurant detail screen. LocationHelper callbacks keep the shared latLon field current, and
 * tapping the title reloads the page with the newest values. Back navigation steps through the
 * page history before the activity closes.
 */
package com.Lorritia.TubbanClient.TestActivity.Map;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.BusinessDistricts.Gson_RestaurantList;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Helper.LocationHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.RestaurantDetail;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.db.CurrencyCity;
import com.Lorritia.TubbanClient.javabean.Filter_Restaurant;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;

import java.util.List;

public class WebMapActivity extends BaseActivity implements View.OnClickListener, LocationHelper.OnLocationListener {
    public static final String tag = "WebMapActivity";
    public static final String errtag = "err_WebMapActivity";
    WebView webView;
    LinearLayout back;
    TextView title;
    private City mCity;
    /**
     * Both base addresses can be overridden by the "api.host" system property; initData picks one
     * of them according to BuildConfig.DEBUG.
     */
    private String debug = System.getProperty("api.host", "http://203.0.113.10:8586") + "/restaurant/map";
    private String release = System.getProperty("api.host", "http://m.mapservice.example") + "/restaurant/map";
    /**
     * Set in initData; it has to be set before load, because getUrl prefixes every query with it.
     */
    private String MAP_URL;

    private Filter_Restaurant params;
    private List<Gson_RestaurantList.Item> restaurantList;
    private String url = "";
    ProgressBar progressBar;

    @Override
    public void initView() {

        setContentView(R.layout.activity_webmap);
        back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        webView = (WebView) findViewById(R.id.webView);
        title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Registers this activity for location callbacks, which update latLon independently of
        // page loads.
        LocationHelper.initLocation(this, this);
    }


    @Override
    public void initData() {
        if (BuildConfig.DEBUG)
            MAP_URL = debug;
        else
            MAP_URL = release;
        setTitle(getString(R.string.nearbaymap));
        mCity = CurrencyCity.getCurrencyCity();
        // The WebView is configured before the first load, so the bridge and the progress handlers
        // are already in place for the first page.
        setupWebView();
        load();
    }

    private void load() {
        // Takes the stored location on each load. When it is null, the URL omits lat and lon.
        latLon = LocationHelper.getLocation(this);
        initUrl();
        webView.loadUrl(url);
    }

    private void goBack() {
        // Walks back through the page's own history first, and finishes only once there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }


    private void initUrl() {
        // An empty id is sent when there is no current city; getUrl stores the result in the url
        // field.
        getUrl(mCity != null ? mCity.getId() : "", latLon, "Android");
    }

    /**
     * Example: id "12", lat "48.1", lon "11.5" and device "Android" give MAP_URL +
     * "?city_id=12&lat=48.1&lon=11.5&device=Android". The coordinates are appended only when both
     * are non-empty.
     */
    private String getUrl(String id, LocationHelper.LatLon latLon, String device) {
        StringBuilder sb = new StringBuilder();
        //拼接 ？=
        sb.append("?city_id=").append(id);
        if (latLon != null && !CommonUtil.isEmpty(latLon.lat) && !CommonUtil.isEmpty(latLon.lon))
            sb.append("&lat=").append(latLon.lat).append("&lon=").append(latLon.lon);
        if (!CommonUtil.isEmpty(device))
            sb.append("&device=").append(device);
        url = MAP_URL + sb.toString();
        LogPrint.iPrint(this, "url", url);
        return url;
    }

    private void setParams(Filter_Restaurant params) {
        mCity = CurrencyCity.getCurrencyCity();
        if (mCity != null)
            params.city_id = mCity.getId();
        params.district_id = "-1";
        params.distance = "10";
        params.ps = "200";
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A title tap re-reads the location and reloads, so a page opened without coordinates can
        // pick them up later.
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                goBack();
                break;
            case R.id.textview_lineartitlebar_title:
                load();
                break;
        }
    }

    @Override
    public void onSuccess(LocationHelper.LatLon latlon) {
        LogPrint.iPrint(null, "dignwei", "onsuccess: lat=" + latlon.lat);
        if (latLon != null) {
            latLon.lat = latlon.lat;
            latLon.lon = latlon.lon;
        } else {
            latLon = latlon;
        }
    }

    @Override
    public void onChange(LocationHelper.LatLon latlon) {
        LogPrint.iPrint(null, "dignwei", "onChange: lat=" + latlon.lat);
        if (latLon != null) {
            latLon.lat = latlon.lat;
            latLon.lon = latlon.lon;
        }
    }

    @Override
    public void onFail() {
        LogPrint.iPrint(null, "dignwei", "onFail:");
        if (latLon != null) {
            latLon.lat = "";
            latLon.lon = "";
        }

    }

    private void requestAccessNet(LocationHelper.LatLon latLon) {
        if (params != null) {
            boolean needUpdata = true;
            if (latLon != null) {
                String lat = "" + latLon.lat;
                String lon = "" + latLon.lon;
                if (lat.equals(params.lat) && lon.equals(params.lon))
                    needUpdata = false;
            }
            if (needLoading || needUpdata)
                loadNetData();
        }
    }


    /**
     * Cleared after any successful response, empty or not, so later calls need a changed position
     * before they request again.
     */
    boolean needLoading = true;

    LocationHelper.LatLon latLon;

    private void loadNetData() {
        if (CommonUtil.isEmpty(params.city_id)) {
            LogPrint.iPrint(null, errtag + "loadNetData", "currency not be empty");
        } else {
            NetManager.pullRestaurantFilter(params, new NetClientHandler(this) {
                @Override
                public void onSuccess(String response) {
                    Gson_RestaurantList data = MyApplication.gson.fromJson(response, Gson_RestaurantList.class);
                    if (!CommonUtil.isEmpty(data.data) && !CommonUtil.isEmpty(data.data.list)) {
                        restaurantList.clear();
                        restaurantList.addAll(data.data.list);
                    }
                    needLoading = false;
                }
            });
        }

    }

    private void setupWebView() {
        // JavaScript must be on for both the page's scripts and the TubbanAndroid bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);
        // The page reaches the inner class below as window.TubbanAndroid.
        webView.addJavascriptInterface(new JavaScriptInterface(), "TubbanAndroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                setTitle("");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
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
                        LogPrint.iPrint(null, "progress", "" + newProgress);
                        progressBar.setProgress(newProgress);
                        // Hidden at 100. Below that it is shown again if hidden, so every new load
                        // brings the bar back.
                        if (newProgress >= 100) {
                            progressBar.setVisibility(View.GONE);
                        } else if (!progressBar.isShown()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts to the UI thread, because the bridge's setTitle calls arrive on a WebView background
     * thread and views may only be changed on the UI thread.
     */
    public void setTitle(final String hint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title.setText(hint);
            }
        });
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public double getLatitude() {
            // Parses the stored string. An empty value, such as the one left by onFail, makes
            // parseDouble throw NumberFormatException.
            return Double.parseDouble(latLon.lat);
        }

        @JavascriptInterface
        public double getLongitude() {
            return Double.parseDouble(latLon.lon);
        }

        @JavascriptInterface
        public void openDetail(String uuid) {
            LogPrint.iPrint(this, "uuid", uuid);
            openRestaurantDetail(uuid);
        }

        @JavascriptInterface
        public void setTitle(String hint) {
            WebMapActivity.this.setTitle(hint);
        }
    }

    private void openRestaurantDetail(String uuid) {
        // An empty uuid only logs, and no screen is opened.
        if (CommonUtil.isEmpty(uuid)) {
            LogPrint.iPrint(null, tag, "openRestaurantDetail(uuid): uuid no be empty!");
            return;
        }
        Bundle bundle = new Bundle();
        // RestaurantDetail receives the id under the key "uuid".
        bundle.putString("uuid", uuid);
        SwitchPageHelper.startOtherActivity(this, RestaurantDetail.class, bundle);
    }

}
