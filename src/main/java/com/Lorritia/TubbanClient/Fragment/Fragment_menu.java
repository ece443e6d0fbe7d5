/*
 * Shows the dishes of a menu in a ListView through FragmentMenuAdapter, using data given by
 * setData before the view is created, and keeps the cart list in step through EventBus events. The
 * view is inflated once and reused on later onCreateView calls, but the adapter is built again
 * each time from the current list, currency, cart and check flag. initData registers with the
 * default EventBus and onDestroyView unregisters. A Boolean true event copies MyApplication.cList
 * into the cart list, and a StatusChange event switches the adapter between its set and cancel
 * modes.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.FragmentMenuAdapter;
import com.Lorritia.TubbanClient.BaseClass.BaseLazyFragment;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.StatusChange;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.Menu.Dishes;
import com.Lorritia.TubbanClient.Gson.Menu.Dishgroups;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Fragment_menu extends BaseLazyFragment {

	private View view;
	private FragmentMenuAdapter mAdapter;
	private ListView mlistview;
	private boolean isprepare = false;
	private Boolean isCheck = false;
	private Dishgroups dishgroups = null;
	/**
	 * Both lists are changed in place with clear and addAll and never replaced, so the same list
	 * objects are handed to each adapter that initData builds.
	 */
	private List<Dishes> mlist = new LinkedList<Dishes>();
	private Currency currency;
	private List<CartDishes> cartList = new ArrayList<>();

	@Override
	protected void lazyLoad() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across view destruction, so initView and setListener run only on the
		// first inflate.
		if (null == view) {
			view = inflater
					.inflate(R.layout.fragment_menu, container, false);
			initView();
			setListener();
		}
		isprepare = true;
		// initData runs on every onCreateView, so the adapter is rebuilt with the current currency
		// and isCheck values.
		initData();
		return view;
	}

	@Override
	protected void initView() {
		mlistview = (ListView) view.findViewById(R.id.listview_menu);
	}

	@Override
	protected void initData() {
		mAdapter = new FragmentMenuAdapter(context, mlist,currency,cartList,isCheck);
		LogPrint.iPrint(null, "tian", mlist.size() + "");
		mlistview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// The check is needed because initData runs on each onCreateView, and greenrobot EventBus
		// throws if the same subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private void pullData() {
		if (null == dishgroups) {

		}
	}

	@Override
	protected void setListener() {

	}

	public void setData(List<Dishes> data,List<CartDishes> cartList,Currency currency,Boolean isCheck) {
		LogPrint.iPrint(null, "smsmsm", data.toString());
		// setData appends and does not filter duplicates, so calling it twice doubles the dishes.
		// The currency and isCheck set here reach an adapter only when initData next builds one.
		mlist.addAll(data);
		this.cartList.addAll(cartList);
		this.currency = currency;
		this.isCheck  = isCheck;
	}
	
	@Subscribe
	public void onEventMainThread(Boolean b){
		// Only true starts a resync: the cart list is refilled from MyApplication.cList and the
		// adapter redraws.
		if(b == true){
			cartList.clear();
			cartList.addAll(MyApplication.cList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Subscribe
	public void onEventMainThread(StatusChange s){
		isCheck = true;
		if(s.b){
			mAdapter.setRorderCartes();
		}else {
			mAdapter.cancelRorderCartes();
		}
	}
	
	/**
	 * These set only the field. An adapter that already exists is not told; the new value is used
	 * when initData next builds one.
	 */
	public void setRorderCartes(){
		isCheck = true;
	}	
	
	public void cancelRorderCartes(){
		isCheck = false;
	}
	/**
	 * Swaps the cart contents in place without refreshing the adapter, so the list changes on
	 * screen only on the next redraw.
	 */
	public void setCList(List<CartDishes> cartList){
		this.cartList.clear();
		this.cartList.addAll(cartList);
	}
}
