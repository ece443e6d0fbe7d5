/*
 * Shows a restaurant's recommended dishes in a grid and lets a logged-in user edit that
 * restaurant's order cart through a slide-up shopping bar. initView reads the restaurant extras
 * and registers for EventBus, initData resolves the currency and fetches the recommendations, and
 * onClick routes every tap. Pressing the title-bar button loads the cart into initialList, which
 * is kept as a snapshot, and copies it into cartDishesList, the working copy. Events posted from
 * elsewhere change the working copy, and confirming sends it to the server. Cancelling copies the
 * snapshot back over the working copy. Totals are shown in the dish currency and converted with an
 * exchange rate that is cached, fetched, or handed back from the full menu screen.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.GridViewAdapter.Adapter_GridView_Recommend1;
import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Shoppingbar;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.Clear;
import com.Lorritia.TubbanClient.EventBus_post.EnsureRorder;
import com.Lorritia.TubbanClient.EventBus_post.PostMenuChange_menu;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.Exchange_rates.Gson_Exchangerates;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Gson.Menu.Price;
import com.Lorritia.TubbanClient.Gson.RecommendsDishes.DishRecommends;
import com.Lorritia.TubbanClient.Gson.RecommendsDishes.Gson_ResRecommends;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.Gson_RorderCart;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomImageView;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.MyGridView;
import com.Lorritia.TubbanClient.MyView.MyListView;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendMenu extends BaseActivity implements View.OnClickListener{
	private MyGridView myGridView;
	private Gson_ResRecommends gson_resRecommends;
	/**
	 * Backs the recommendation grid; the adapter holds this same list, so addAll followed by
	 * notifyDataSetChanged is enough to refresh it.
	 */
	private List<DishRecommends> list;
	private Adapter_GridView_Recommend1 adapter;
	/**
	 * Entry from the cached common info whose id equals currency_id; its name labels totals and
	 * its id selects the exchange rate.
	 */
	private Currency currency;
	private String uuid;
	/**
	 * Kept as a string; goResMenu opens the full menu only when it is non-empty and not "0".
	 */
	private String menu_num;
	private CardView cardView_more;
	private String currency_id;
	private LinearLayout linear_shoppingbar;
	private TextView textView_rmb,textView_other;
	private CustomImageView customImageView;
	private LinearLayout linear_shoppingbar_detail;
	private ObjectAnimator animator;
	private TextView textView_ensure;
	private MyListView mListview;
	private Adapter_ListView_Shoppingbar adapter_bar;
	/**
	 * Working copy of the cart that the grid, the events and the bar list edit; it is what
	 * updateRorder submits.
	 */
	private List<CartDishes> cartDishesList;
	private Gson_RorderCart gson_rorderCart;
	/**
	 * Snapshot of the cart as last loaded or saved; restoreData copies it back into cartDishesList
	 * on cancel.
	 */
	private List<CartDishes> initialList;
	private LinearLayout linear_clearAll;
	private TextView textview_shoppingbar_num;
	private LinearLayout linear_back;
	private TextView textView_title,textView_orderdishes;
	private RelativeLayout relative_orderdishes;
	MyRegisterDoneDialog myRegisterDoneDialog;
	/**
	 * Set from the cart response, then sent with updateRorder and passed to the menu and
	 * order-detail screens.
	 */
	private String order_id = "";
	/**
	 * True while the cart is in edit mode; it decides what the title button does and which count
	 * badge is shown.
	 */
	private Boolean isEdit = false;
	/**
	 * Login value re-read from shared preferences before each use; an empty value is treated as
	 * logged out.
	 */
	private String isLogin = "";
	/**
	 * "0" marks a rate not yet resolved, which initRates checks before reusing it.
	 */
	private String rates = "0";
	/**
	 * Tracks whether the shopping-bar detail panel is open, so that tapping the bar toggles it.
	 */
	private Boolean isShow = false;
	private TextView textView_order_num,textView_title_orderdishes;

	@Override
	public void initView() {
		setContentView(R.layout.activity_recommend);
		// Expects the launching intent to carry these three string extras.
		this.uuid = getIntent().getExtras().getString("business_uuid");
		this.currency_id = getIntent().getExtras().getString("currency_id");
		this.menu_num = getIntent().getExtras().getString("menu_num");

		this.myGridView = (MyGridView) findViewById(R.id.mygridview_recommend);
		this.cardView_more = (CardView) findViewById(R.id.cardview_more);
		this.linear_shoppingbar = (LinearLayout) findViewById(R.id.linear_shoppingbar);
		this.textView_rmb = (TextView) findViewById(R.id.textview_shoppingcart_info);
		this.textView_other = (TextView) findViewById(R.id.textview_shoppingcart_other);
		this.customImageView = (CustomImageView) findViewById(R.id.imagevie_background);
		this.linear_shoppingbar_detail = (LinearLayout) findViewById(R.id.linear_shoppingbar_detail);
		this.textView_ensure = (TextView) findViewById(R.id.textview_shoppingcart_ensure);
		this.mListview = (MyListView) findViewById(R.id.myListview_shoppingbar);
		this.textView_title_orderdishes = (TextView) findViewById(R.id.textview_cartesorder);
		this.linear_clearAll = (LinearLayout) findViewById(R.id.linear_clearall);
		this.textview_shoppingbar_num = (TextView) findViewById(R.id.textview_shoppingcart_num);
		this.linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
		this.textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
		this.textView_orderdishes = (TextView) findViewById(R.id.textview_lineartitlebar_right);
		this.relative_orderdishes = (RelativeLayout) findViewById(R.id.relative_titlebar_right);
		this.textView_order_num = (TextView) findViewById(R.id.textview_shoppingnum_bar);
		// Needed so the onEventMainThread handlers receive posts; it is paired with unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initData() {
		this.textView_title.setText(R.string.tubban_recommend);
		this.textView_orderdishes.setVisibility(View.VISIBLE);
		this.relative_orderdishes.setVisibility(View.VISIBLE);
		this.textView_orderdishes.setText(R.string.order_dishes);
		// Must run before the grid adapter is built, because the adapter receives the currency in
		// its constructor.
		getCurrency();
		this.list = new ArrayList<>();
		this.adapter = new Adapter_GridView_Recommend1(list,this,currency);
		this.myGridView.setAdapter(adapter);

		this.initialList = new ArrayList<>();
		this.cartDishesList = new ArrayList<>();
		// The bar adapter starts with the unresolved "0" rate and receives the real one later
		// through setRates in initShoppingbar.
		this.adapter_bar = new Adapter_ListView_Shoppingbar(cartDishesList,this,rates);
		this.mListview.setAdapter(adapter_bar);
		upLoadNetData();
	}

	private void getCurrency() {
		String commenInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
		Gson_commenInfo gson_commenInfo = MyApplication.gson.fromJson(commenInfo, Gson_commenInfo.class);
		// Takes the first currency whose id equals currency_id and returns at once; a response
		// code other than "0" leaves a blank Currency instead.
		if(gson_commenInfo.getCode().equals("0")){
			for (int i=0;i<gson_commenInfo.getData().getCurrency().size();i++){
				Log.d("currency_id",currency_id);
				Log.d("currency_id",gson_commenInfo.getData().getCurrency().get(i).getId());
				if(currency_id.equals(gson_commenInfo.getData().getCurrency().get(i).getId())){
					this.currency = gson_commenInfo.getData().getCurrency().get(i);
					return;
				}
			}
		}else {
			this.currency = new Currency();
		}
	}

	private void upLoadNetData() {
		CustomProgressDialog.showDialog(this);
		// Asynchronous request; the progress dialog opened above is hidden in both the success and
		// the error callback.
		NetManager.pullResRecommendDishes(uuid,"6", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.d("API_DISHS_RECOMMEND",s);
				CustomProgressDialog.hideDialog();
				gson_resRecommends = MyApplication.gson.fromJson(s,Gson_ResRecommends.class);
				if(gson_resRecommends.getCode().equals("0")){
					// The "more" card becomes visible only after a successful load.
					cardView_more.setVisibility(View.VISIBLE);
					list.addAll(gson_resRecommends.getData().getDishes());
					isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
					// The title badge shows the server's cart count only when that count is not
					// "0" and the stored login value is non-empty.
					if(!gson_resRecommends.getData().getCart_dish_num().equals("0") && !isLogin.equals("")){
						textView_order_num.setVisibility(View.VISIBLE);
						textView_order_num.setText(gson_resRecommends.getData().getCart_dish_num());
					}
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(RecommendMenu.this,getString(R.string.params_illegal),Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				CustomProgressDialog.hideDialog();
				Toast.makeText(RecommendMenu.this,getString(R.string.network_error),Toast.LENGTH_LONG).show();
			}
		});
	}


	@Override
	public void setListener() {
		this.linear_back.setOnClickListener(this);
		this.cardView_more.setOnClickListener(this);
		this.relative_orderdishes.setOnClickListener(this);
		this.customImageView.setOnClickListener(this);
		this.textView_ensure.setOnClickListener(this);
		this.linear_shoppingbar.setOnClickListener(this);
		this.textView_title_orderdishes.setOnClickListener(this);
		this.linear_clearAll.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Re-read on each tap because the user may have logged in or out on another screen.
		isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
		switch (view.getId()){
			case R.id.cardview_more:
				goResMenu();
				break;
			case R.id.linear_titlebar_back:
				finish();
				break;
			case R.id.relative_titlebar_right:
				if(!CommonUtil.isEmpty(isLogin)){
					// The same button acts as cancel in edit mode, restoring the snapshot;
					// otherwise it loads the cart. A logged-out user is sent to login instead.
					if(isEdit){
						isEdit = false;
						restore();
					}else {
						accessCart();
					}
				}else {
					SwitchPageHelper.startOtherActivity(this,login.class);
				}
				break;
			case R.id.imagevie_background:
				dismissShoppingbarDetail();
				break;
			case R.id.linear_shoppingbar:
				// Opens the detail panel only when it is hidden and the cart has dishes; any other
				// tap closes it and clears the flag.
				if(!isShow && cartDishesList.size() != 0){
					upLoadShoppingBarDetail();
					isShow = true;
				}else {
					isShow = false;
					dismissShoppingbarDetail();
				}
				break;
			case R.id.textview_shoppingcart_ensure:
				// The listener is removed so repeated taps cannot send a second update; it is put
				// back at once for an empty cart, and otherwise in both callbacks of updateRorder.
				this.textView_ensure.setOnClickListener(null);
				 if(cartDishesList.size() == 0){
					textView_ensure.setOnClickListener(this);
					Toast.makeText(this,getString(R.string.dishes_isempty),Toast.LENGTH_SHORT).show();
				}else {
					updateRorder();
				}
				break;
			case R.id.linear_clearall:
				clearAll();
				break;
		}
	}

	private void goResMenu() {
		if(gson_resRecommends.getCode().equals("0")){
			if(!CommonUtil.isEmpty(menu_num) && !menu_num.equals("0")){
				Bundle bundle = new Bundle();
				bundle.putString("business_uuid",uuid);
				bundle.putBoolean("isCheck",isEdit);
				bundle.putSerializable("currency",currency);
				bundle.putString("order_id",order_id);
				bundle.putString("rates",rates);
				// Hands the working cart to the menu screen through the shared static list;
				// doResult reads it back when that screen returns result code 2.
				MyApplication.cartList.clear();
				MyApplication.cartList.addAll(cartDishesList);
				SwitchPageHelper.startOtherActivityForResult(this,RestaurantMenu1.class,bundle,1);
			}else {
				Toast.makeText(this,R.string.res_hasnodish,Toast.LENGTH_LONG).show();
			}
		}else {
			Toast.makeText(this,R.string.network_error,Toast.LENGTH_LONG).show();
		}
	}

	private void accessCart() {
		CustomProgressDialog.showDialog(this);
		NetManager.pullRorderCart(uuid, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				CustomProgressDialog.hideDialog();
				gson_rorderCart = MyApplication.gson.fromJson(s, Gson_RorderCart.class);
				// On success the activity enters edit mode, snapshots the server dishes and builds
				// the working copy as separate objects, so edits never touch the snapshot.
				if (gson_rorderCart.getCode().equals("0")) {
					isEdit = true;
					initialList.clear();
					initialList.addAll(gson_rorderCart.getData().getDishes());
					order_id = gson_rorderCart.getData().getId();
					cartDishesList.clear();
					copyDishes(initialList,cartDishesList);
					doCheck();
				} else if(gson_rorderCart.getCode().equals("-2")){
					String alert;
					if(CommonUtil.isEmpty(isLogin)){
						alert = getString(R.string.no_login);
					}else {
						alert = getString(R.string.login_expires);
					}
					myRegisterDoneDialog = new MyRegisterDoneDialog(RecommendMenu.this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
						@Override
						public void cancel() {
							myRegisterDoneDialog.dismiss();
						}

						@Override
						public void go() {
							MyApplication.updataSharePrefsData("1.1.3isLogin", "");
							SwitchPageHelper.startOtherActivity(RecommendMenu.this, login.class);
							myRegisterDoneDialog.dismiss();
						}
					},getString(R.string.cancel),getString(R.string.login),alert);
					myRegisterDoneDialog.show();
				}else {
					Toast.makeText(RecommendMenu.this,getString(R.string.params_illegal),Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(RecommendMenu.this,R.string.neterr,Toast.LENGTH_LONG).show();
				CustomProgressDialog.hideDialog();
			}
		});
	}

	private void doCheck() {
		// While editing, the title button shows the cancel text and the shopping bar is visible.
		this.textView_orderdishes.setText(R.string.cancel);
		linear_shoppingbar.setVisibility(View.VISIBLE);
		upLoadCartNum();
		initRates();
		this.adapter.setEditMode(isEdit,cartDishesList);
	}

	private void upLoadCartNum() {
		// Sums the quantities, parsing each as an int; for example nums "2" and "1" give 3. The
		// total goes on the bar badge in edit mode and on the title badge otherwise, and both
		// badges are hidden at 0.
		int num = 0;
		for (int i=0;i<cartDishesList.size();i++){
			num = num + Integer.parseInt(cartDishesList.get(i).getNum());
		}
		if(num != 0){
			if(!isEdit){
				textView_order_num.setVisibility(View.VISIBLE);
				textView_order_num.setText(num + "");
			}else {
				textView_order_num.setVisibility(View.GONE);
				textview_shoppingbar_num.setVisibility(View.VISIBLE);
				textview_shoppingbar_num.setText(num + "");
			}
		}else {
			textView_order_num.setVisibility(View.GONE);
			textview_shoppingbar_num.setVisibility(View.GONE);
		}
	}

	private void initRates() {
		// A rate other than "0" was already resolved or handed back, so the totals are redrawn
		// without a lookup.
		if(rates.equals("0")){
			String exchangeInfo = MyApplication.getSharePrefsData(BuildConfig.EXCHANGERATES);
			// use the cached exchange rates if present, otherwise fetch them
			if(!CommonUtil.isEmpty(exchangeInfo)){
				initShoppingbar(exchangeInfo);
			}else {
				getExchangeRate();
			}
		}else {
			upLoadShoppingBar(cartDishesList,this.rates);
		}
	}

	@Override
	public void getExchangeRate() {
		NetManager.pullExchangeRate(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Gson_Exchangerates gson_exchangerates = MyApplication.gson.fromJson(response,Gson_Exchangerates.class);
				if(gson_exchangerates.getCode().equals("0")){
					// Passes the raw response on, so initShoppingbar parses the same format it
					// reads from the cache.
					initShoppingbar(response);
				}else {
					Toast.makeText(RecommendMenu.this,getString(R.string.params_illegal),Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RecommendMenu.this,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initShoppingbar(String response) {
		Gson_Exchangerates gson_exchangerates = MyApplication.gson.fromJson(response,Gson_Exchangerates.class);
		if(gson_exchangerates.getCode().equals("0")){
			// Picks the rate whose id matches the currency id and pushes it to the bar adapter;
			// with no match the previous rate is kept and the totals are still redrawn.
			for (int i=0;i<gson_exchangerates.getData().getRates().size();i++){
				if(gson_exchangerates.getData().getRates().get(i).getId().equals(this.currency.getId())){
					this.rates = gson_exchangerates.getData().getRates().get(i).getRate();
					adapter_bar.setRates(rates);
					break;
				}
			}
			upLoadShoppingBar(cartDishesList,this.rates);
		}
	}

	private void upLoadShoppingBar(List<CartDishes> cartDishesList1, String rates) {
		// The dish-currency total starts at "0", and each dish adds its unit price combined with
		// its quantity through CommonUtil's string helpers.
		String other = "0";
		for (int i=0;i<cartDishesList1.size();i++){
			other = CommonUtil.getResult_add(other,CommonUtil.getResult_mul(cartDishesList1.get(i).getPrice().getPrice(),cartDishesList1.get(i).getNum()));
		}
		// The converted amount goes under the ¥ label, and the unconverted total goes after the
		// bar separator together with the currency name.
		String rmb = CommonUtil.getResult_mul(other,rates);
		textView_rmb.setText("￥" + rmb);
		textView_other.setText("｜"+ "  " + other + currency.getName());
	}

	private void restore() {
		// Copies the snapshot back first, then refreshes the bar, the badges and both adapters
		// against the restored list.
		restoreData();
		resetStatus();

	}

	private void restoreData() {
		cartDishesList.clear();
		copyDishes(initialList,cartDishesList);
	}

	/**
	 * Deep-copies each dish, building a new CartDishes and a new Price from the listed fields, so
	 * later edits on one list do not reach the other; it appends to `to` without clearing it.
	 */
	static void copyDishes(List<CartDishes> from, List<CartDishes> to) {
		for (int i=0;i<from.size();i++){
			CartDishes  cartDishes = new CartDishes();
			cartDishes.setName_i18n(from.get(i).getName_i18n());
			cartDishes.setName(from.get(i).getName());
			Price price = new Price();
			price.setNum(from.get(i).getPrice().getNum());
			price.setPortionunit_id(from.get(i).getPrice().getPortionunit_id());
			price.setPrice(from.get(i).getPrice().getPrice());
			cartDishes.setNum(from.get(i).getNum());
			cartDishes.setId(from.get(i).getId());
			cartDishes.setCover(from.get(i).getCover());
			cartDishes.setPrice(price);
			to.add(cartDishes);
		}
	}

	private void resetStatus() {
		// Because && binds tighter than ||, the panel closes when it is open over an empty cart or
		// when edit mode has ended. For example, while editing with two dishes and the panel open,
		// it stays open.
		if(cartDishesList.size() == 0 && isShow || !isEdit){
			isShow = false;
			dismissShoppingbarDetail();
			}
		// Leaving edit mode puts back the order-dishes title text and hides the whole shopping
		// bar.
		if(!isEdit){
			this.textView_orderdishes.setText(R.string.order_dishes);
			linear_shoppingbar.setVisibility(View.GONE);
		}
		upLoadShoppingBar(cartDishesList,this.rates);
		upLoadCartNum();
		this.adapter.setEditMode(isEdit,cartDishesList);
		this.adapter_bar.notifyDataSetChanged();
	}

	private void dismissShoppingbarDetail() {
		customImageView.setVisibility(View.GONE);
		customImageView.setAlpha(0);
		linear_shoppingbar_detail.setVisibility(View.GONE);
		// The panel is hidden at once; the single-value animator then moves its translationY from
		// the current value to 282dp over 300 ms.
		animator = ObjectAnimator.ofFloat(linear_shoppingbar_detail,"translationY", new float[]{CommonUtil.dip2px(282f)});
		animator.setDuration(300);
		animator.start();
	}

	//更新购物车
	private void updateRorder() {
		// The request carries the order id and a "dishes" string holding a JSON array.
		Map<String,String> map = new HashMap<>();
		map.put("order_id",order_id);
		StringBuilder sb = new StringBuilder();
		sb.append("[");

		// An empty cart gives "[]"; otherwise each dish becomes one JsonBuilder object from its id
		// and its quantity as an int, joined by commas, with "]" appended after the last, for
		// example "[A,B]" for two dishes.
		if(cartDishesList.size() == 0){
			sb.append("]");
		}else {
			for (int i=0;i<cartDishesList.size();i++){
				sb.append(new RequestHelper.JsonBuilder().add("id",cartDishesList.get(i).getId()).add("num",Integer.parseInt(cartDishesList.get(i).getNum())).build());
				if(i != cartDishesList.size() - 1){
					sb.append(",");
				}else {
					sb.append("]");
				}
			}
		}
		Log.d("updateRorder",sb.toString());
		map.put("dishes",sb.toString());
		CustomProgressDialog.showDialog(this);
		NetManager.updateRorder(map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				textView_ensure.setOnClickListener(RecommendMenu.this);
				CustomProgressDialog.hideDialog();
				Log.d("pullUpdateUserInfo",s);
				Gson_tubban gson_tubban = MyApplication.gson.fromJson(s, Gson_tubban.class);
				// On success the snapshot is refreshed from the working copy, so a later cancel
				// restores the saved cart. resetStatus runs with isEdit still true, and the order
				// detail screen opens with the order id and the recommend flag.
				if(gson_tubban.getCode().equals("0")){
					Bundle bundle = new Bundle();
					bundle.putString("order",order_id);
					bundle.putString("recommend","true");
					initialList.clear();
					copyDishes(cartDishesList,initialList);
					resetStatus();
					SwitchPageHelper.startOtherActivity(RecommendMenu.this,ActivityOrderDetail.class,bundle);
				}else if(gson_tubban.getCode().equals("-2")){
					Toast.makeText(RecommendMenu.this,getString(R.string.login_expires),Toast.LENGTH_LONG).show();
					SwitchPageHelper.startOtherActivity(RecommendMenu.this,login.class);
				}else if(gson_tubban.getCode().equals("1301")){
					myRegisterDoneDialog = new MyRegisterDoneDialog(RecommendMenu.this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
						@Override
						public void cancel() {
							myRegisterDoneDialog.dismiss();
							isEdit = false;
							initialList.clear();
							restore();
						}

						@Override
						public void go() {
							myRegisterDoneDialog.dismiss();
							Bundle bundle = new Bundle();
							bundle.putString("order",order_id);
							bundle.putString("recommend","true");
							SwitchPageHelper.startOtherActivity(RecommendMenu.this,ActivityOrderDetail.class,bundle);
						}
					},getString(R.string.cancel),getString(R.string.check_order),getString(R.string.order_have_ensure));
					myRegisterDoneDialog.show();
				}else {
					Toast.makeText(RecommendMenu.this,getString(R.string.load_fail),Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				textView_ensure.setOnClickListener(RecommendMenu.this);
				CustomProgressDialog.hideDialog();
				Toast.makeText(RecommendMenu.this,getString(R.string.network_error),Toast.LENGTH_LONG).show();
			}
		});
	}

	private void upLoadShoppingBarDetail() {
		adapter_bar.notifyDataSetChanged();
		AnimatorSet animatorSet = new AnimatorSet();
		linear_shoppingbar_detail.setVisibility(View.VISIBLE);
		customImageView.setVisibility(View.VISIBLE);
		// The overlay fades to alpha 0.5 while the panel slides up 282dp; both run together for
		// 300 ms with linear timing.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(customImageView,"alpha",new float[]{0.5f});
		animator = ObjectAnimator.ofFloat(linear_shoppingbar_detail,"translationY", new float[]{CommonUtil.dip2px(-282f)});
		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.playTogether(animator1,animator);
		animatorSet.start();
	}


	private void clearAll() {
		// After confirmation only the working copy is emptied, so the title-bar cancel can still
		// bring back the snapshot.
		myRegisterDoneDialog = new MyRegisterDoneDialog(this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
			@Override
			public void cancel() {
				myRegisterDoneDialog.dismiss();
			}

			@Override
			public void go() {
				myRegisterDoneDialog.dismiss();
				cartDishesList.clear();
				resetStatus();
			}
		}, getString(R.string.cancel),getString(R.string.ensure),getString(R.string.clear_all));
		myRegisterDoneDialog.show();
	}

	@Subscribe
	public void onEventMainThread(PostMenuChange_menu message) {
		// Handled only when getIsMenu is empty; getB true adds one portion of the dish, and false
		// removes one.
		if(CommonUtil.isEmpty(message.getIsMenu())){
			if(message.getB()){
				// i is declared outside the loop so that -1 can signal a match; if no id matches,
				// i ends equal to the list size, for example 3 for three dishes, and the dish is
				// appended with num "1".
				int i;
				for (i=0;i<cartDishesList.size();i++){
					if(cartDishesList.get(i).getId().equals(message.getCartDishes().getId())){
						cartDishesList.get(i).setNum(Integer.parseInt(cartDishesList.get(i).getNum())+1 + "");
						i = -1;
						break;
					}
				}
				if(i != -1){
					message.getCartDishes().setNum("1");
					cartDishesList.add(message.getCartDishes());
				}
			}else {
				for (int i=0;i<cartDishesList.size();i++){
					if(cartDishesList.get(i).getId().equals(message.getCartDishes().getId())){
						// A dish at quantity "1" is removed from the list; any other quantity is
						// decremented, for example "3" becomes "2".
						if(cartDishesList.get(i).getNum().equals("1")){
							cartDishesList.remove(i);
						}else {
							cartDishesList.get(i).setNum(Integer.parseInt(cartDishesList.get(i).getNum()) - 1 + "");
						}
					}
				}
			}
			// Redraws the totals and badges and pushes the changed list to the grid adapter.
			resetStatus();
		}
	}

	@Subscribe
	public void onEventMainThread(Clear message) {
		// A true clear flag empties both the working copy and the snapshot, then leaves edit mode
		// through restore.
		if(message.getIsClear()){
			cartDishesList.clear();
			initialList.clear();
			isEdit = false;
			restore();
		}
	}

	@Subscribe
	public void onEventMainThread(EnsureRorder params) {
		cartDishesList.clear();
		initialList.clear();
		isEdit = false;
		restore();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 is handled, and the request code is ignored.
		switch (resultCode){
			case 2:
				doResult(data);
				break;
		}
	}

	private void doResult(Intent data) {
		// The returned rate replaces the field, so initRates inside doCheck skips the lookup
		// unless the returned rate is "0".
		this.isEdit = data.getExtras().getBoolean("isEdit");
		this.rates = data.getExtras().getString("rates");
		if(isEdit){
			// Rebuilds the working copy from the shared static list field by field, in the same
			// way as copyDishes; the snapshot is left unchanged.
			cartDishesList.clear();
			for (int i=0;i<MyApplication.cartList.size();i++){
				CartDishes  cartDishes = new CartDishes();
				cartDishes.setName_i18n(MyApplication.cartList.get(i).getName_i18n());
				cartDishes.setName(MyApplication.cartList.get(i).getName());
				Price price = new Price();
				price.setNum(MyApplication.cartList.get(i).getPrice().getNum());
				price.setPortionunit_id(MyApplication.cartList.get(i).getPrice().getPortionunit_id());
				price.setPrice(MyApplication.cartList.get(i).getPrice().getPrice());
				cartDishes.setNum(MyApplication.cartList.get(i).getNum());
				cartDishes.setId(MyApplication.cartList.get(i).getId());
				cartDishes.setCover(MyApplication.cartList.get(i).getCover());
				cartDishes.setPrice(price);
				cartDishesList.add(cartDishes);
			}
			doCheck();
		}else {
			// Outside edit mode the snapshot is restored, and the title badge shows the "num"
			// extra when it is non-zero.
			restore();
			int num = data.getExtras().getInt("num");
			if(num != 0){
				textView_order_num.setVisibility(View.VISIBLE);
				textView_order_num.setText(num + "");
			}
		}
	}
}
