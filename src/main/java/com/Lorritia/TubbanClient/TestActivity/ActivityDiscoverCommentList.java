/*
 * Shows the paginated comments of one discover topic, loaded 20 at a time into a list that the
 * adapter renders, and reloads that list when a new comment is posted. initView binds the views
 * and initData builds the request parameters from the intent extras. The first time the window
 * gains focus, the loading animation starts and Refresh fetches page 1. Each successful response
 * advances the page counter, replaces or extends the list, and picks one of three views: the empty
 * panel, the "no more" footer or load-more. Posting opens the edit screen for a result, and a
 * broadcast receiver listens for upload-service status, refreshing the list when a post succeeds.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.app.Activity;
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

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Discover_CommentList;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Discover.Gson_DiscoverCommentList;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverComment;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverCommentList;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.util.LinkedList;
import java.util.List;

public class ActivityDiscoverCommentList extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	TextView title_tv;
	LinearLayout back_ll;
	XListView mListView;
	private View footView;
	LinearLayout linear_gradelist_gotograde;
	Adapter_ListView_Discover_CommentList mAdapter;

	
	String response;
	/**
	 * Next page number to request: Refresh sets it to 1 and each successful response increments
	 * it, so after page 1 loads it is 2 and onLoadMore asks for page 2.
	 */
	int page=1;
	
	private RelativeLayout relative_nocontent;
	private TextView textView_nocontent;
	private ImageView imageView_nocontent;
		
	/**
	 * Makes the first load run only on the first gain of window focus, not each time focus comes
	 * back.
	 */
	boolean isfirst=true;
	
	private View view;
	private ImageView loadImageView;
	private AnimationDrawable animationDrawable;

	private SwipeRefreshLayout swipeRefreshLayout;
	
	private TextView textView_nomore;
	private View view_nomore;
	
	Reciever reciever;
	
	DiscoverCommentList params;
	DiscoverComment dc;
	
	/**
	 * Code from the latest list response; goEditComment sends the user to login when it is "-2".
	 */
	String state="0";
	/**
	 * Set once a comment was posted from the edit screen, so leaving through the back button
	 * returns RESULT_OK to the caller.
	 */
	boolean isdirty=false;
	
	/**
	 * The adapter holds this same list instance, so loadNetData clears and extends it in place and
	 * then notifies the adapter, rather than replacing it.
	 */
	List<Gson_DiscoverCommentList.GsonListItem> total;
	@Override
	public void initView() {
		setContentView(R.layout.activity_commentlist);
		title_tv=(TextView)findViewById(R.id.title_tv);
		back_ll=(LinearLayout)findViewById(R.id.linear_detail_back);
		mListView=(XListView)findViewById(R.id.listview);

		
		linear_gradelist_gotograde=(LinearLayout)findViewById(R.id.linear_gradelist_gotograde);
		
		relative_nocontent=(RelativeLayout)findViewById(R.id.relative_nocontent);
		textView_nocontent=(TextView)findViewById(R.id.textview_no_content);
		imageView_nocontent=(ImageView)findViewById(R.id.imageview_no_content);
		
		textView_nocontent.setText(R.string.nomore_comment);
		imageView_nocontent.setBackgroundResource(R.drawable.icon_nocontent);
	
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,   android.R.color.holo_green_light);   
    	swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
    			@Override
    			public void onRefresh() {
    				Refresh();
    			}
    	});
    	
    	loadImageView=(ImageView)findViewById(R.id.loadingImageView);
    	animationDrawable=(AnimationDrawable)loadImageView.getBackground();
    
    	// Footer inflated once and attached in initData; its "no more" text is shown or hidden by
    	// loadNetData.
    	footView=LayoutInflater.from(this).inflate(R.layout.no_more,null);
		view_nomore=footView.findViewById(R.id.diver_nomore);
		textView_nomore=(TextView)footView.findViewById(R.id.textview_no_more);
	}
	@Override
	public void initData() {
		title_tv.setText(R.string.grade_title);
		Bundle bundle=getIntent().getExtras();
		params=new DiscoverCommentList();
		dc=new DiscoverComment();
		total=new LinkedList<Gson_DiscoverCommentList.GsonListItem>();
		mAdapter=new Adapter_ListView_Discover_CommentList(this, total);
		// Load-more stays off until a response fills a whole page.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setIsPull(false);
		mListView.setRefreshTime(CommonUtil.getTime());
		mListView.addFooterView(footView);
		mListView.setAdapter(mAdapter);

		/**列表在顶部时才允许下拉刷新**/
		mListView.setOnScrollListener(new XListView.OnXScrollListener() {
			@Override			
			public void onXScrolling(View view) {}					
			@Override				
			public void onScrollStateChanged(AbsListView view,int scrollState) {}					
			@Override			
			public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					swipeRefreshLayout.setEnabled(true);} 
				else {swipeRefreshLayout.setEnabled(false);
				}}
		});
		
		// Without extras the method stops here, and params never gets a topic_id or a page size.
		if(CommonUtil.isEmpty(bundle)){
			return;
		}
		response=bundle.getString("response");
		params.topic_id=bundle.getString("topic_id");
		// The page size must agree with the 20 used in loadNetData's remainder check.
		params.ps="20";
		params.p="1";

		
		dc.topic_id=params.topic_id;
		
		LogPrint.iPrint(null, "discovercommentlist_params", params.toString());
		
	}

	
	@Override
	 public void onWindowFocusChanged(boolean hasFocus) { 
			super.onWindowFocusChanged(hasFocus);
			// The spinner animation and the first request wait until the window first has focus.
			if(hasFocus && isfirst){
			loadImageView.setVisibility(View.VISIBLE);
			animationDrawable.start();
			Refresh();
			isfirst=false;
			}}
	
	@SuppressWarnings("static-access")
	private void loadNetData(final int pageNum){
		NetManager.discoverCommentList(params, new NetClientHandler(this){
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// The counter advances before parsing, so the next onLoadMore asks for the
				// following page.
				page++;
				Gson_DiscoverCommentList gd=MyApplication.gson.fromJson(response, Gson_DiscoverCommentList.class);
				state=gd.code;
				if(pageNum==1){
					total.clear();
				}
				total.addAll(gd.data.list);
				int count=gd.data.list.size();
				// Examples: total 0 shows the empty panel. Total 35 gives 35%20=15, a partial last
				// page, so the footer shows and load-more is off. Total 40 with 20 new items keeps
				// load-more on. Total 40 with 0 new items shows the footer.
				if(total.size() == 0){
					relative_nocontent.setVisibility(View.VISIBLE);
					textView_nomore.setVisibility(View.GONE);
					mListView.setPullLoadEnable(false);
				}else if(total.size()%20>0){
					textView_nomore.setVisibility(View.VISIBLE);
					relative_nocontent.setVisibility(View.GONE);
					mListView.setPullLoadEnable(false);
				}
				else{
				if(count==0){
					mListView.setPullLoadEnable(false);
					textView_nomore.setVisibility(View.VISIBLE);
				}
			else{
				textView_nomore.setVisibility(View.GONE);
				mListView.setPullLoadEnable(true);}
				
				relative_nocontent.setVisibility(View.GONE);}
				mAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFinish() {				
				onLoad();
				loadImageView.setVisibility(View.GONE);
				animationDrawable.stop();
				swipeRefreshLayout.setRefreshing(false);
			}		
		});		
	};
	@Override
	public void setListener() {
		back_ll.setOnClickListener(this);
		linear_gradelist_gotograde.setOnClickListener(this);
		mListView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
			case R.id.linear_gradelist_gotograde:
				goEditComment();
				break;
			case R.id.linear_detail_back:
				// Without a posted comment, no result is set before finishing.
				if(isdirty)
				setResult(Activity.RESULT_OK);
				finish();
				break;
		}
	}

	private void goEditComment(){
		// Login is required when the last list response returned "-2" or the stored preference
		// under this key is empty; otherwise the editor opens with the topic id and request code
		// 1.
		if(state.equals("-2") || MyApplication.getSharePrefsData("1.1.3isLogin").equals("") ){
			SwitchPageHelper.startOtherActivity(this, login.class);
		}
		else{
			if(CommonUtil.isEmpty(dc)){
				ToastUtils.show(this, "稍等");
			}
			else{
			Bundle bundle=new Bundle();
			bundle.putString("topic_id", dc.topic_id);
			SwitchPageHelper.startOtherActivityForResult(this, ActivityDiscoverEditComment.class, bundle, 1);}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code with RESULT_OK empties the list at once, marks it dirty, passes
		// RESULT_OK up, and reloads page 1 with the swipe spinner showing.
		if(Activity.RESULT_OK==resultCode){
			total.clear();
			mAdapter.notifyDataSetChanged();
			setResult(Activity.RESULT_OK);
			isdirty=true;
			swipeRefreshLayout.setRefreshing(true);
			Refresh();
		}
	}
	/**
	 * XListView pull-refresh is switched off in initData; refreshing comes through the swipe
	 * layout's listener, which calls Refresh.
	 */
	@Override
	public void onRefresh() {
	}
	
	/**
	 * Resets the counter to 1, writes it into params.p as a string and loads that page.
	 */
	private void Refresh(){
		page=1;
		params.p=page+"";
		loadNetData(page);
	}
	@Override
	public void onLoadMore() {
		params.p=page+"";
		loadNetData(page);
	}
	
	public void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@Override
    protected void onResume(){
        super.onResume();
        // The null check in registerReceiver stops repeated resumes from adding a second receiver,
        // and it is unregistered only in onDestroy, so broadcasts still arrive while paused.
        registerReceiver(); 
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy(); 
        unRegister();
    }
   
    
    
    /********BroadcastReceiver**********/
    private void  registerReceiver(){
		if(null != reciever){
		    return;
		}
		reciever = new Reciever();

    	IntentFilter filter = new IntentFilter();
    	// Only intents with this action reach the receiver.
    	filter.addAction("com.smitch.uploadIntentService");
    	registerReceiver(reciever, filter); 
		  
	}
	
    private void unRegister(){
    	unregisterReceiver(reciever);
    }
   
    public class Reciever extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		    // Broadcasts whose "from" extra is not 3 are ignored, including those without it,
		    // which read as -1.
		    if(intent.getIntExtra("from", -1) != 3){
			   return;
		   }
		    // A missing type reads as 0 and falls to the logging branch.
		    int state = intent.getIntExtra("type", 0);
			switch (state) {
			case -2:
				//图片上传失败
			    ToastUtils.show(context, R.string.comment_pic_fail);
				break;
			case -3:
				//评论失败
			    ToastUtils.show(context, R.string.comment_fail);			    
				break;
			case 2:
				//图片上传成功
			    ToastUtils.show(context, R.string.comment_pic_suc);
				break;
			case 3:
				//评论成功，刷新列表
			    ToastUtils.show(context, R.string.comment_suc);
			    // Shows the spinner and reloads page 1 so the new comment appears at once.
			    swipeRefreshLayout.setRefreshing(true);
			    Refresh();  
				break;
				
			default: 
			    LogPrint.iPrint(this, "discover", "err, state=" + state);
			    break;
			}
		}
    	
    }
}
