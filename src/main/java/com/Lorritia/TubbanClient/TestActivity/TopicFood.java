/*
 * Shows a topic page in a WebView alongside a list of businesses fetched for the same topic. The
 * user can open that list in a bottom sheet, share the topic, or open a business's detail page.
 * The intent extras supply the title, page URL, topic id, cover and slogan. initView wires the
 * views and starts the page load, and initData builds Lista and adaptador before calling
 * loadResInfo, which refills Lista from the network. showBottomSheet binds that same adapter to a
 * fresh ListView each time, and pull-to-refresh reloads both the page and the list.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_eat;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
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
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicFood extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout linear_back;
    private TextView textView_title;
    private RelativeLayout relative_eat;
    private WebView webView;
    private ProgressBar progressView;
    private RelativeLayout relatview_share;
    private ImageView image_share;
    /**
     * Read once from the intent extras in initView; any of them is null if the caller did not put
     * that key.
     */
    private String title,  url,  topic_id,  cover,  slogan;
    private RelativeLayout relative_eat_down;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new dialog on each showBottomSheet call, so the dismiss branch in onClick acts
     * only on the most recent one.
     */
    private BottomSheetDialog mBottomSheetDialog;

    private ListView listView;
    /**
     * Backing list handed to adaptador; loadResInfo clears and refills it in place so the adapter
     * keeps seeing the same list object.
     */
    private List<topicBusiness> Lista;
    private ShareLogic shareLogic;
    /**
     * Created in initData; loadResInfo dereferences it, so it must exist before the first load or
     * any refresh.
     */
    private Adapter_ListView_eat adaptador;
    private String commonInfo;
    private List<Currency> currency_list;

    @Override
    public void initView() {
        setContentView(R.layout.activity_topicfood);
        // getExtras() is assumed non-null, so the activity must be started with a Bundle holding
        // these keys.
        title = getIntent().getExtras().getString("title");
        url = getIntent().getExtras().getString("portal_url");
        topic_id = getIntent().getExtras().getString("topic_id");
        cover= getIntent().getExtras().getString("cover");
        slogan=getIntent().getExtras().getString("slogan");
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        relative_eat = (RelativeLayout) findViewById(R.id.relative_eat);
        this.webView=(WebView)findViewById(R.id.webView_content);
        this.progressView=(ProgressBar)findViewById(R.id.progressbar);
        relatview_share=(RelativeLayout)findViewById(R.id.relative_barimageview);
        image_share=(ImageView)findViewById(R.id.imageview_titlebar_right);
        image_share.setBackgroundResource(R.drawable.share_icon);
        relatview_share.setVisibility(View.VISIBLE);
        this.setupWebView();
        // Keeps the page hidden until the progress callback reports 100, so a partly rendered page
        // is not shown.
        this.webView.setVisibility(View.GONE);
        webView.loadUrl(url);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swiperefreshLayout) ;
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once instead of waiting, since neither the page reload nor
                // loadResInfo reports back to this layout.
                swipeRefreshLayout.setRefreshing(false);
                webView.loadUrl(url);
                loadResInfo();
            }
        });
    }

    /**
     * Enables JavaScript, zoom and wide-viewport layout, and installs the two callbacks that drive
     * the progress bar and the WebView's visibility.
     */
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);


        webView.setWebViewClient(new WebViewClient() {
            // On a load error only the progress bar is hidden; the WebView itself becomes visible
            // solely through the progress callback below.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                TopicFood.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                    }
                });
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            // newProgress runs up to 100; at 100 the page is revealed and the bar hidden, below it
            // the bar is shown again if hidden, e.g. a refresh after a finished load starts at a
            // low value and brings the bar back.
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                TopicFood.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(newProgress);
                        if (newProgress >= 100) {
                            webView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);

                        } else {
                            if (!progressView.isShown()) {
                                Log.d("newProgress", "" + newProgress);
                                progressView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Chooses coordinates, requests the businesses for topic_id, and on success refills Lista and
     * toggles the relative_eat entry. With a device location the adapter shows distances; without
     * one it uses the first city row from CurrencyCity and switches the adapter to no-distance
     * mode.
     */
    private void loadResInfo() {

        final LocationHelper.LatLon location = LocationHelper.getLocation(this);
        String lon;
        String lat;
        if (location.isErr) {
            adaptador.setNoDistanceMode(true);
            // Assumes the stored result has at least one row with lon and lat entries; an empty
            // result would throw on get(0).
            List<Map<String, Object>> maps = CurrencyCity.fromDb();
            lon = maps.get(0).get("lon").toString();
            lat = maps.get(0).get("lat").toString();
        } else {
            lon = location.lon;
            lat = location.lat;
            adaptador.setNoDistanceMode(false);
        }

        // The fixed arguments are passed as they stand; only topic_id and the coordinates vary
        // between calls, and the last argument differs from the one TopicRes sends.
        NetManager.getTopicBusiness(RequestHelper.getTopicBusiness("3", "1", topic_id, lon, lat, "2", "-1"), new NetClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                Gson_Topic_Business gson = MyApplication.gson.fromJson(content, Gson_Topic_Business.class);
                // Cleared before the size check, so an empty response also leaves Lista empty.
                Lista.clear();
                // With no businesses the view that opens the bottom sheet is hidden, so an empty
                // list cannot be opened.
                if ((gson.getData().getList().size()) == 0) {
                    relative_eat.setVisibility(View.GONE);
                } else {
                    Lista.addAll(gson.getData().getList());
                    adaptador.notifyDataSetChanged();
                    // Mode is set again after the refill, from the location captured when the
                    // request was made (declared final so this callback can read it).
                    if (location.isErr) {
                        adaptador.setNoDistanceMode(true);
                    } else {
                        adaptador.setNoDistanceMode(false);
                    }
                    relative_eat.setVisibility(View.VISIBLE);
                }

            }
        });

    }




    /**
     * Uses textView_title, so it relies on initView having run; the prefs entry under
     * BuildConfig.COMMENINFO must parse into data with a currency list, which the adapter
     * receives.
     */
    @Override
    public void initData() {
        textView_title.setText(title);
        Lista = new ArrayList<>();
        commonInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        Gson_commenInfo gson = MyApplication.gson.fromJson(commonInfo, Gson_commenInfo.class);
        currency_list = gson.getData().getCurrency();
        // Must come before loadResInfo, which calls setNoDistanceMode on this adapter.
        adaptador=new Adapter_ListView_eat(this, Lista, currency_list);
        loadResInfo();

    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        relative_eat.setOnClickListener(this);
        relatview_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_eat:
                showBottomSheet();
                break;
            // This view exists only inside the bottom sheet; clicking it closes the current dialog
            // when one has been created.
            case R.id.relative_eat_down:
                if (!CommonUtil.isEmpty(mBottomSheetDialog)) {
                    mBottomSheetDialog.dismiss();
                }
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
     * Inflates a new content view each time, so relative_eat_down and listView always refer to the
     * latest sheet's views; the list shares adaptador and shows whatever loadResInfo last loaded.
     */
    private void showBottomSheet() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_eat, null);
        relative_eat_down = (RelativeLayout) contentView.findViewById(R.id.relative_eat_down);
        relative_eat_down.setOnClickListener(this);
        listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adaptador);
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.Material_App_BottomSheetDialog);
        mBottomSheetDialog.contentView(contentView).show();
    }

    /**
     * Takes the business from the adapter at the tapped position and opens its detail page,
     * passing only its uuid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        topicBusiness item=(topicBusiness)parent.getAdapter().getItem(position);
        if(item!=null){
            Bundle bundle=new Bundle();
            bundle.putString("uuid", item.getUuid());
            SwitchPageHelper.startOtherActivity(this, RestaurantDetail.class, bundle);
        }
    }
    /**
     * Builds a new ShareLogic on each tap with the page URL and title; the cover image, converted
     * by CoverHelper, and the slogan are added only when non-empty.
     */
    private void doShare(){
        shareLogic=new ShareLogic(this, R.id.fragment_content_disDetail);
        shareLogic.setShareURL(url);
        if(!CommonUtil.isEmpty(cover)){
            String s = CoverHelper.getCoverString(cover);
            shareLogic.setImage(s);
        }
        if(!CommonUtil.isEmpty(slogan)){
            shareLogic.setContent(slogan);
        }
        shareLogic.setTitle(title);
        shareLogic.showUI();
    }
}
