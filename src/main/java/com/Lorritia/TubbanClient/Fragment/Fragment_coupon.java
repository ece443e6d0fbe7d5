/*
 * Shows a paged list of the user's coupons of one type, fetched from the network ten at a time
 * into a list that backs the adapter. The first load runs when the fragment first becomes visible
 * after its views are built. A swipe-down refresh or a tap on the reload text resets to page 1,
 * and XListView's load-more asks for the next page. The page counter p moves forward only when a
 * request succeeds, so a failed request asks for the same page again. Each response decides which
 * of the no-content panel, the no-more footer and load-more are shown, and the finish callback
 * takes down the loading indicators.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Coupon;
import com.Lorritia.TubbanClient.BaseClass.BaseFragment;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyCouponList;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_coupon extends BaseFragment implements XListView.IXListViewListener{
	private View view;
	private Context context;
	private XListView xListView;
	private Adapter_ListView_Coupon adapter;
	/**
	 * Stays -1 until setData sets it. It is sent as a string in every request and handed to the
	 * adapter once in initData, so setData must run before the view is created for the adapter to
	 * get it.
	 */
	private int type = -1;
	private List<Gson_MyCouponList.Data.CouponList> list;
	private RelativeLayout relative_nocontent,relative_loading,relatview_nonetwork;//无内容提示栏
	private TextView textView_nocontent,textView_nomore,textView_reload;//无内容提示
	private ImageView imageView_nocontent,LoadImageView;//无内容图片
	private View footView;//底部更多
	private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新
	/**
	 * Set true in initData once the views and adapter exist; setUserVisibleHint checks it because
	 * the visibility hint can arrive before getView has built anything.
	 */
	private Boolean isprepare = false;
	/**
	 * Next page to request, starting at 1. Refresh resets it, and each successful response adds
	 * one, so onLoadMore can pass it straight through.
	 */
	private int p = 1;
	private AnimationDrawable animationDrawable;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
	}
	
	@Override
	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_coupon, null);
		// initView must come before initData, because initData sets the adapter on the xListView
		// that initView looks up.
		initView();
		initData();
		setListener();
		return view;
	}
	private void initView() {
		xListView = (XListView) view.findViewById(R.id.listview);
		relative_nocontent = (RelativeLayout) view.findViewById(R.id.relative_nocontent);
		textView_nocontent = (TextView) view.findViewById(R.id.textview_no_content);
		imageView_nocontent = (ImageView) view.findViewById(R.id.imageview_no_content);
		textView_nocontent.setText(R.string.nomore_coupon);
		imageView_nocontent.setBackgroundResource(R.drawable.icon_nocoupon);
		//添加底部更多
		footView = LayoutInflater.from(context).inflate(R.layout.no_more, null);
		textView_nomore = (TextView)footView.findViewById(R.id.textview_no_more);
		//下拉刷新
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Refresh();
			}
		});
		relative_loading = (RelativeLayout) view.findViewById(R.id.relative_loading);
		LoadImageView = (ImageView) view.findViewById(R.id.loadingImageView);
		// The loading image's background is cast to AnimationDrawable, so the layout must give it
		// an animation drawable or this cast throws ClassCastException.
		animationDrawable = (AnimationDrawable) LoadImageView.getBackground();
		relatview_nonetwork = (RelativeLayout) view.findViewById(R.id.relative_nonetwork);
		textView_reload = (TextView) view.findViewById(R.id.textview_click_reload);
		
		textView_reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the loading overlay again before reloading page 1; the finish callback
				// hides it and stops the animation.
				relative_loading.setVisibility(View.VISIBLE);
				animationDrawable.start();
				Refresh();
			}
		});
		
		//初始化xlistview的显示方式
		xListView.setPullLoadEnable(false);
		xListView.setRefreshTime(CommonUtil.getTime());
		// The XListView's own pull-to-refresh is off because the SwipeRefreshLayout handles
		// pull-down. Load-more stays off until a full page arrives.
		xListView.setPullRefreshEnable(false);
		xListView.setAutoLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setIsPull(false);
		// The footer with the no-more text is added here, before initData sets the adapter.
		xListView.addFooterView(footView);
		xListView.setDividerHeight(0);
		xListView.setOnScrollListener(new XListView.OnXScrollListener() {
			
			@Override
			public void onXScrolling(View view) {
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Swipe refresh is enabled only while the first row is the top visible one. For
				// example, with firstVisibleItem at 3, a downward drag scrolls the list instead of
				// starting a refresh.
				if(firstVisibleItem == 0){
					swipeRefreshLayout.setEnabled(true);
				}else {
					swipeRefreshLayout.setEnabled(false);
				}
				
			}
		});
	}
	private void initData() {
		list = new ArrayList<Gson_MyCouponList.Data.CouponList>();
		// The type is turned into a string once, here, so a later setData call does not change
		// what the adapter was given.
		adapter = new Adapter_ListView_Coupon(list,context,type+"");
		xListView.setAdapter(adapter);
		isprepare = true;
	}
	
	/**
	 * Keeps the load triggered by visibility to a single run per instance; later loads come only
	 * from refresh, reload or load-more.
	 */
	boolean isInit = false;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// All three must hold. If the hint arrives before the views exist, nothing loads and
		// isInit stays false, so a later visible hint can still start the first load.
		if(isVisibleToUser && !isInit && isprepare){
			relative_loading.setVisibility(View.VISIBLE);
			animationDrawable.start();
			Refresh();
			isInit = true;
		}
	}
	
	@Override
	protected void setListener() {

	}

	@Override
	protected void initViewData(View view) {

	}

	public void setData(int type){
		this.type = type;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// p already holds the next page, because the previous successful response incremented it.
		loadNetData(p);
	}
	
	private void Refresh() {
		// Going back to page 1 makes the success handler clear the list before it appends.
		p = 1;
		loadNetData(p);
	}
	
	/**
	 * Stops both XListView animations and stamps the refresh time; the finish callback of every
	 * request calls it.
	 */
	public void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(CommonUtil.getTime());
	}

	private void loadNetData( final int page) {
		// The request carries "-1", the coupon type, a page size of "10" and the page number. The
		// page size of 10 is what the remainder checks below rely on.
		NetManager.pullMyCouponList(RequestHelper.getCouponList("-1", ""+type, "10", ""+page), new NetClientHandler(context) {
			public void onSuccess(String response) {
				super.onSuccess(response);
				p++;
				Gson_MyCouponList gson_myCouponList = MyApplication.gson.fromJson(response, Gson_MyCouponList.class);
				// Page 1 replaces the list; every later page appends to it.
				if (page == 1) {
					list.clear();
				}
				list.addAll(gson_myCouponList.getData().getList());
				int count = gson_myCouponList.getData().getList().size();
				// For example, 23 items in total gives 23 % 10 = 3, so the last page was short and
				// there is no more. A total of 20 with this page at 10 enables load-more, and a
				// total of 20 with this page empty shows the no-more text.
				if (list.size() == 0) {
					relative_nocontent.setVisibility(View.VISIBLE);
					textView_nomore.setVisibility(View.GONE);
					xListView.setPullLoadEnable(false);
				}else if(list.size()%10>0){
					textView_nomore.setVisibility(View.VISIBLE);
					relative_nocontent.setVisibility(View.GONE);
					xListView.setPullLoadEnable(false);
				}else {
					if (count == 0) {
						xListView.setPullLoadEnable(false);
						textView_nomore.setVisibility(View.VISIBLE);
					}else {
						textView_nomore.setVisibility(View.GONE);
						xListView.setPullLoadEnable(true);
					}
					relative_nocontent.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			};
			
			public void onNetFaile(int netCode) {
				super.onNetFaile(netCode);
				// The no-network panel is shown only when nothing is loaded yet; items that are
				// already loaded stay on screen.
				if(list.size() == 0){
					relatview_nonetwork.setVisibility(View.VISIBLE);
				}
		   	};
		   	
		   	public void onFinish() {
		   		onLoad();
		   		relatview_nonetwork.setVisibility(View.GONE);
		   		swipeRefreshLayout.setRefreshing(false);
		   		relative_loading.setVisibility(View.GONE);
		   		animationDrawable.stop();
		   	};
		});
	}
}
