/*
 * Shows one package deal's detail page in a WebView and lets the user share it. share_url,
 * detail_url and title come from the starting Intent in initView. detail_url is loaded in initData
 * and again on each swipe refresh, and title and share_url feed doShare when the share button is
 * tapped. A ProgressBar follows the WebChromeClient's progress and hides when loading completes or
 * reports an error.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.javabean.share.ShareLogic;

public class PackageDealsDetail extends BaseActivity implements View.OnClickListener {

    private LinearLayout linear_back;
    private TextView textView_title;

    private TextView textView_share;
    private RelativeLayout relative_share;

    private WebView webView;
    private ProgressBar progressView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String share_url;
    private String detail_url;
    private String title;

    private ShareLogic shareLogic;
    @Override
    public void initView() {
        setContentView(R.layout.activity_packagedetail);

        // getExtras() must return a bundle, so the caller has to pass one; PackageDeals supplies
        // these keys.
        share_url=getIntent().getExtras().getString("share_url");
        detail_url=getIntent().getExtras().getString("detail_url");
        title=getIntent().getExtras().getString("title");
        textView_title=(TextView)findViewById(R.id.textview_lineartitlebar_title);
        linear_back=(LinearLayout)findViewById(R.id.linear_titlebar_back);

        relative_share=(RelativeLayout)findViewById(R.id.relative_titlebar_edit);
        textView_share=(TextView)findViewById(R.id.textview_lineartitlebar_edit);

        webView=(WebView)findViewById(R.id.webView_content);
        progressView=(ProgressBar)findViewById(R.id.progressbar);

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops as soon as the reload is requested, not when the page finishes
                // loading.
                webView.loadUrl(detail_url);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    @Override
    public void initData() {
        relative_share.setVisibility(View.VISIBLE);
        textView_share.setText(R.string.share);
        textView_title.setText(R.string.packagedeals);
        // The back listener is set here while the share listener is set in setListener. Both only
        // need views bound in initView.
        linear_back.setOnClickListener(this);
        setupWebView();
        webView.loadUrl(detail_url);
    }

    @Override
    public void setListener() {
        relative_share.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                this.finish();
                break;
            case R.id.relative_titlebar_edit:
                doShare(title,share_url);
                break;
            default:
                break;
        }
    }
    private void setupWebView(){
        // JavaScript, zoom controls, default caching and a wide viewport are enabled before any
        // URL is loaded, because initData calls this before loadUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the progress bar on a load error so it does not stay on screen partly
                // filled.
                PackageDealsDetail.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                    }
                });
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);

                PackageDealsDetail.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(newProgress);
                        // At 100 the bar hides. A later value such as 40, from a swipe reload,
                        // shows it again when it is not already visible.
                        if (newProgress >= 100){
                            progressView.setVisibility(View.GONE);
                        }else{
                            if (!progressView.isShown()) {
                                Log.d("newProgress",newProgress+"");
                                progressView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        };

        webView.setWebChromeClient(wvcc);

    }
    private void doShare(String title,String share_url){
        // A new ShareLogic is built on every tap and tied to the linear_content_pdetails
        // container.
        shareLogic=new ShareLogic(this, R.id.linear_content_pdetails);
        shareLogic.setTitle(getString(R.string.coupon_share_title));
        shareLogic.isCircle = true;
        // The content is the app name string, then the deal title, then the share suffix string.
        shareLogic.setContent(getString(R.string.tubban) + title + getString(R.string.coupon_share_content));
        shareLogic.setImage("coupon_share");
        shareLogic.setShareURL(share_url);
        shareLogic.showUI();
    }
}
