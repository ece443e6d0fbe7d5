/*
 * Displays a themed event page in a WebView, loading the portal_url passed in the intent extras;
 * the title, cover and slogan extras feed the title bar and sharing. The WebView stays hidden
 * while loading and is revealed once progress reaches 100, with a progress bar shown in between
 * and hidden on load errors. Pull-to-refresh reloads the same URL. The share button builds a
 * ShareLogic from the url and title, adding the cover image and slogan only when they are
 * non-empty.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.javabean.share.ShareLogic;

/**
 * 主题活动Activity
 **/
public class TopicBanner extends BaseActivity implements View.OnClickListener{
	
	private WebView webView;  //显示槽
	private ProgressBar progressView; //进度条
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout linear_back;
	private RelativeLayout relatview_share;
	private TextView textView_title;
	/**
	 * Set once from the intent in initView and read by the load, refresh and share paths.
	 */
	private String title, url, cover, slogan; 
	private ImageView image_share;
	private ShareLogic shareLogic;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_topicfood);
		// getExtras must be non-null; a missing cover or slogan is tolerated because doShare
		// checks them before use.
		title = getIntent().getExtras().getString("title");
		url = getIntent().getExtras().getString("portal_url");
		cover = getIntent().getExtras().getString("cover");
		slogan = getIntent().getExtras().getString("slogan");
		linear_back = (LinearLayout)findViewById(R.id.linear_titlebar_back);
		textView_title = (TextView)findViewById(R.id.textview_lineartitlebar_title);
		relatview_share = (RelativeLayout)findViewById(R.id.relative_barimageview);
		image_share = (ImageView)findViewById(R.id.imageview_titlebar_right);
		image_share.setBackgroundResource(R.drawable.share_icon);
		relatview_share.setVisibility(View.VISIBLE);
		
		webView = (WebView)findViewById(R.id.webView_content);
		progressView = (ProgressBar)findViewById(R.id.progressbar);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The swipe spinner stops at once; the progress bar driven by onProgressChanged
				// shows the reload instead.
				swipeRefreshLayout.setRefreshing(false);
				webView.loadUrl(url);
			}
		});
		
	}

	@Override
	public void initData() {
		textView_title.setText(title);
		setupWebView();
		// Hidden before loading so a partly drawn page is not shown; onProgressChanged reveals it
		// when progress reaches 100.
		webView.setVisibility(View.GONE);
		webView.loadUrl(url);
	}

	@Override
	public void setListener() {
		linear_back.setOnClickListener(this);
		relatview_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_titlebar_back:
			finish();
			break;
		case R.id.relative_barimageview:
			doShare();
			break;
		}
	}
	private void doShare(){
		// A new ShareLogic is built on each tap from the current fields; the image goes through
		// CoverHelper to turn the cover value into a usable string.
		shareLogic = new ShareLogic(this, R.id.fragment_content_disDetail);
		shareLogic.setShareURL(url);
		if (!CommonUtil.isEmpty(cover)){
			shareLogic.setImage(CoverHelper.getCoverString(cover));
		}
		shareLogic.setTitle(title);
		if (!CommonUtil.isEmpty(slogan)){
			shareLogic.setContent(slogan);
		}
		shareLogic.showUI();
	}
	private void setupWebView() {
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        // A software layer turns off hardware acceleration for this view only.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the whole page at the loaded URL.
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);	//缩放至屏幕的大小
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // View changes are posted to the UI thread; on an error only the bar is hidden,
                // because only onProgressChanged reveals the WebView.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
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
                        // For example, progress 40 updates the bar and shows it if hidden, while
                        // 100 or more hides the bar and reveals the page.
                        if (newProgress >= 100) {
                            webView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }else{
                            if(!progressView.isShown()){
                                progressView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
	}
}
