/*
 * Shows one group-buy deal, identified by the "id" intent extra, by fetching its detail JSON with
 * Volley and then its first comments through NetManager. The buy, map and phone actions only work
 * after a detail response with code "0". initView binds views and registers on EventBus, initData
 * starts the detail request, setListener wires the fixed click targets, and onClick routes every
 * tap through one switch. Collection state is shared between initCollection, the collect/uncollect
 * POST and incoming UserCollection events, so the heart icon and isCollection stay in step across
 * pages. A broadcast receiver, live only between onResume and onPause, reports comment upload
 * results and reloads the comments after a successful comment.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_MealCommentList;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.UserCollection;
import com.Lorritia.TubbanClient.Gson.GrouponDetail.GroupData;
import com.Lorritia.TubbanClient.Gson.GrouponDetail.Gson_GrouponDetail;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;
import com.Lorritia.TubbanClient.Gson.commentList.Gson_MealCommentList;
import com.Lorritia.TubbanClient.Helper.CallPhone;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.ReboundScrollView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.AppManager;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.Collection.GroupbuyCollectionParams;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.commentlist.Meal_comments;
import com.Lorritia.TubbanClient.javabean.share.ShareLogic;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * 团购详情界面
 */
public class Groupon_Detail extends BaseActivity implements View.OnClickListener, ReboundScrollView.OnScrollListener {

	/**
	 * ui
	 */
	private ImageView imageView_cover;
	private Button button_tele, button_rightbuy, button_top_buy;
	private TextView textView_name, textView_digest, textView_dprice, textView_oprice, textView_description;
	private TextView textView_businessname, textView_address, textView_preoredertime, textView_retreat;
	private TextView textView_ordernum, textView_usetime, textView_preordertype;
	private TextView textView_top_dprice, textView_top_oprice;
	private LinearLayout linear_back, linear_phone, linear_maps, group_buy_ll, linear_collection, linear_score;
	private ListView gradeListView;
	/**
	 * Second price-and-buy bar that onScroll moves vertically. Its price views and button are
	 * looked up inside it because the same ids also exist in the inline bar, and a global
	 * findViewById returns the first match in the tree.
	 */
	private View linear_rightbuy_top;
	private RelativeLayout relative_collection_share;
	private ImageView imageView_collection;
	private TextView textView_title;
	private ReboundScrollView reboundScrollView;
	private LinearLayout linear_comment_all, linear_share;
	private TextView textView_comment_all;
	private ImageView share;

	ShareLogic shareLogic;
	private WindowManager mWindowManager;
	private int screenWidth;
	private LinearLayout mTopBuyLayout;
	private LinearLayout mBuyLayout;
	/**
	 * Window positions measured once in onWindowFocusChanged; only showSuspend reads them, to size
	 * and place the floating overlay.
	 */
	private int myScrollViewTop;
	private int buyLayoutTop;
	private int buyLayoutHeight;


	/**
	 * adapter
	 */
	private Adapter_ListView_MealCommentList gradeAdapter;
	/**
	 * data
	 */
	private Gson_GrouponDetail gson_grouponDetail;
	/**
	 * Detail payload of the last successful response, null before it; the handlers in onClick that
	 * read it are gated by isPrepared.
	 */
	private GroupData dta;
	private List<Gson_MealCommentList.Data.CommentListItem> gradeData;
	/**
	 * Raw detail response; the map action also requires it to be non-empty.
	 */
	private String grouponInfo = "";
	private String id, phone = "";
	/**
	 * Set true only by a code "0" detail response and never set back to false; gates the buy, map
	 * and phone taps.
	 */
	private Boolean isPrepared = false;
	private String userInfo = "";
	private String uid = "";
	/**
	 * Mirrors the heart icon and decides whether updateCollectionStatus sends the collect or the
	 * uncollect action.
	 */
	private boolean isCollection = false;
	/**
	 * Login flag from shared preferences under "1.1.3isLogin"; an empty string means logged out.
	 * It is re-read in initData, onResume and on every click.
	 */
	private String isLogin = "";


	@Override
	public void initView() {
		setContentView(R.layout.activity_groupondetail);
		// The launching intent must carry extras holding an "id" string; getExtras() returns null
		// when no extras were put, which would throw here.
		id = this.getIntent().getExtras().getString("id");
		imageView_cover = (ImageView) findViewById(R.id.imageview_groupondetail_cover);
		button_tele = (Button) findViewById(R.id.button_groupondetail_rightbuy);
		button_rightbuy = (Button) findViewById(R.id.button_groupondetail_rightbuy);
		textView_name = (TextView) findViewById(R.id.textview_groupondetail_name);
		textView_digest = (TextView) findViewById(R.id.textview_groupondetail_digest);
		textView_dprice = (TextView) findViewById(R.id.textview_groupondetail_dprice);
		textView_oprice = (TextView) findViewById(R.id.textview_groupondetail_oprice);
		textView_description = (TextView) findViewById(R.id.textview_groupbuy_content);
		textView_businessname = (TextView) findViewById(R.id.textview_groupondetail_businessname);
		textView_address = (TextView) findViewById(R.id.textview_res_address);
		textView_preoredertime = (TextView) findViewById(R.id.textview_groupondetail_preoredertime);
		textView_retreat = (TextView) findViewById(R.id.textview_groupondetail_retreat);
		textView_ordernum = (TextView) findViewById(R.id.textview_groupondetail_ordernum);
		textView_usetime = (TextView) findViewById(R.id.textview_groupondetail_usetime);
		textView_preordertype = (TextView) findViewById(R.id.textview_groupondetail_preordertype);
		linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
		textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
		linear_phone = (LinearLayout) findViewById(R.id.linear_phone);
		linear_maps = (LinearLayout) findViewById(R.id.linear_maps);
		group_buy_ll = (LinearLayout) findViewById(R.id.group_buy_ll);
		reboundScrollView = (ReboundScrollView) findViewById(R.id.scrollview_contant);
		linear_collection = (LinearLayout) findViewById(R.id.linear_collection);
		relative_collection_share = (RelativeLayout) findViewById(R.id.relative_collection_share);
		imageView_collection = (ImageView) findViewById(R.id.imageview_collection);
		// The score stars are found inside the included layout, so lookups are scoped to
		// include_linear_score_.
		linear_score = (LinearLayout) findViewById(R.id.include_linear_score_).findViewById(R.id.linear_score);
		textView_comment_all = (TextView) findViewById(R.id.grade_communt_count);
		linear_comment_all = (LinearLayout) findViewById(R.id.grade_find_all);
		// The content stays hidden until the detail request returns code "0".
		reboundScrollView.setVisibility(View.GONE);

		// Paired with unregister in onDestroy; this lets onEventMainThread receive UserCollection
		// events.
		EventBus.getDefault().register(this);

		linear_share = (LinearLayout) findViewById(R.id.linear_share);
		share = (ImageView) findViewById(R.id.share);

		// comments
		gradeListView = ((ListView) findViewById(R.id.grade_listview));
		// Backing list owned by the adapter; doGetMealComments mutates this same instance and then
		// calls notifyDataSetChanged, so it must not be replaced.
		gradeData = new LinkedList<Gson_MealCommentList.Data.CommentListItem>();
		gradeAdapter = new Adapter_ListView_MealCommentList(Groupon_Detail.this, gradeData);
		gradeListView.setAdapter(gradeAdapter);

		mBuyLayout = (LinearLayout) findViewById(R.id.linear_buy);
		reboundScrollView.setOnScrollListener(this);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width, used as the overlay width in showSuspend.
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();

		linear_rightbuy_top = findViewById(R.id.linear_rightbuy_top);
		textView_top_dprice = (TextView) linear_rightbuy_top.findViewById(R.id.textview_groupondetail_dprice);
		textView_top_oprice = (TextView) linear_rightbuy_top.findViewById(R.id.textview_groupondetail_oprice);
		button_top_buy = (Button) linear_rightbuy_top.findViewById(R.id.button_groupondetail_rightbuy);

		// Runs on every layout pass, for example when the cover image loads and the cover's bottom
		// moves, so the top bar is repositioned without waiting for a scroll.
		findViewById(R.id.linear_share_gdetail).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				onScroll(reboundScrollView.getScrollY());
			}
		});

	}

	private Boolean isFirst = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On the first focus the views are laid out, so getHeight and getTop return real values;
		// isFirst keeps the analytics event and the measurements to once per instance.
		if (hasFocus && isFirst) {
			isFirst = false;
			MobclickAgent.onEvent(Groupon_Detail.this, getString(R.string.meal));
			buyLayoutHeight = mBuyLayout.getHeight();
			buyLayoutTop = mBuyLayout.getTop();
			myScrollViewTop = reboundScrollView.getTop();
		}
	}

	@Override
	public void initData() {
		relative_collection_share.setVisibility(View.VISIBLE);
		textView_title.setText("团购详情");
		// OR-ing with the existing flags adds strike-through without dropping the flags already
		// set.
		textView_top_oprice.getPaint().setFlags(textView_top_oprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		textView_oprice.getPaint().setFlags(textView_oprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		gson_grouponDetail = new Gson_GrouponDetail();
		// Read before the request starts because initCollection checks it when the response
		// arrives.
		isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
		share.setImageResource(R.drawable.share_icon);
		uploadNetData();
	}

	/**
	 * 网络加载详情数据
	 */
	private void uploadNetData() {
		// The full URL is the API_MEAL_DETAIL base plus a query built from id. The dialog shown
		// here is hidden on error, on a non-zero code, or by the comment request's onFinish.
		String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_MEAL_DETAIL);
		String params = RequestHelper.getGrouponDetail(id);
		String s_url = url + params;
		CustomProgressDialog.showDialog(Groupon_Detail.this);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, s_url, new Response.Listener<String>() {
			/**
			 * 网络加载成功回调
			 */
			@Override
			public void onResponse(String response) {
				Log.d("API_MEAL_DETAIL", response);
				grouponInfo = response;
				gson_grouponDetail = MyApplication.gson.fromJson(response, Gson_GrouponDetail.class);
				// Code "0" means success; any other code keeps the page hidden and only closes the
				// dialog.
				if (gson_grouponDetail.getCode().equals("0")) {
					reboundScrollView.setVisibility(View.VISIBLE);
					// initCollection reads has_like from gson_grouponDetail, so it must run after
					// the assignment above.
					initCollection();
					isPrepared = true;
					// The inline buy button is only wired after success. The top bar button, wired
					// in setListener, shares its id and reaches the same case, where isPrepared
					// guards it.
					button_rightbuy.setOnClickListener(Groupon_Detail.this);
					dta = gson_grouponDetail.getData();
					textView_name.setText(dta.getName_cn());
					textView_digest.setText(dta.getDigest_cn());
					// Price text is the number followed by the currency name, e.g. "99" plus the
					// currency's name.
					textView_dprice.setText(dta.getD_price() + dta.getCurrency().getName());
					textView_oprice.setText(dta.getO_price() + dta.getCurrency().getName());
					textView_top_dprice.setText(dta.getD_price() + dta.getCurrency().getName());
					textView_top_oprice.setText(dta.getO_price() + dta.getCurrency().getName());
					textView_description.setText(dta.getDescription_cn());

					String name = dta.getBusiness().getName_cn();
					textView_businessname.setText(dta.getBusiness().getName_cn());

					// Tapping the business name opens RestaurantDetail with the deal's b_uuid, but
					// only when the name is non-empty.
					if (!CommonUtil.isEmpty(name)) {

						textView_businessname.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("uuid", dta.getB_uuid());
								SwitchPageHelper.startOtherActivity(Groupon_Detail.this, RestaurantDetail.class, bundle);
							}
						});

					}

					// setScoreLayout
					int iscore = (int) Double.parseDouble(gson_grouponDetail.getData().getScore());
					for (int i = 5; i > iscore; i--) {

						((ImageView) linear_score.getChildAt(i - 1)).setImageResource(R.drawable.rating_no);
					}

					// Comments are fetched only after a successful detail load; their onFinish
					// closes the dialog on this path.
					doGetMealComments();
					textView_address.setText(dta.getBusiness().getAddress());
					textView_preoredertime.setText(dta.getNt_validity_from() + "至" + dta.getNt_validity_to());
					// Only "0" changes this text; other values keep the layout's default wording.
					if (dta.getNt_retreat().equals("0")) {
						textView_retreat.setText("不可退订");
					}
					textView_ordernum.setText("已售" + dta.getOrder_num() + "份");
					textView_usetime.setText(dta.getNt_use_time());
					if (dta.getNt_preorder_type().equals("0")) {
						textView_preordertype.setText("无需预定");
					} else {
						textView_preordertype.setText("需电话预定");
					}
					// The cover is loaded only for a non-empty path; Picasso shows default_sm
					// while loading and on error.
					if (dta.getCover().length() > 0) {
						String imgUrl = CoverHelper.getCoverString_400(dta.getCover());
						Picasso.with(Groupon_Detail.this) // Context
								.load(imgUrl) // URL
								.placeholder(R.drawable.default_sm) // Placeholder
								// image
								.error(R.drawable.default_sm) // Error image
								.into(imageView_cover); // ImageView to set
					}
					// Saved for doCallPhone; the phone row gets its listener only after this
					// point.
					phone = gson_grouponDetail.getData().getBusiness().getPhone();
					linear_phone.setOnClickListener(Groupon_Detail.this);
				} else {
					reboundScrollView.setVisibility(View.GONE);
					CustomProgressDialog.hideDialog();
				}
			}
		}, new Response.ErrorListener() {

			/**
			 * 网络加载失败回调
			 */
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("API_MEAL_DETAIL", "error");
				reboundScrollView.setVisibility(View.GONE);
				CustomProgressDialog.hideDialog();
			}
		});
		MyApplication.requestQueue.add(stringRequest);

	}

	private void doGetMealComments() {
		Meal_comments params = RequestHelper.getGroupbuyCommentsList(id, "10", "1");
		NetManager.pullMealComments(params, new NetClientHandler(this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Gson_MealCommentList gson_MealCommentList = MyApplication.gson.fromJson(result, Gson_MealCommentList.class);

				// A missing or empty list leaves the earlier rows and the "all comments" label
				// untouched.
				if (!CommonUtil.isEmpty(gson_MealCommentList.getData().getList())) {

					int len = gson_MealCommentList.getData().getList().size();

					if (len > 0) {
						gradeData.clear();
						// Shows at most three comments; the full list opens through
						// grade_find_all.
						for (int i = 0; i < 3 && i < len; i++) {
							gradeData.add(gson_MealCommentList.getData().getList().get(i));
						}
						gradeAdapter.notifyDataSetChanged();
						reboundScrollView.smoothScrollTo(0, 0);

						String total = gson_MealCommentList.getData().getPager().getTotal();
						// This is a string comparison: for total "12", "0".compareTo("12") is -1,
						// so the link is shown. For "0" the result is 0, and the "no grade" text
						// is shown with the click cleared.
						if (total != null && "0".compareTo(total) < 0) {
							linear_comment_all.setOnClickListener(Groupon_Detail.this);
							textView_comment_all.setText("查看全部" + gson_MealCommentList.getData().getPager().getTotal() + "条评论");
						} else {
							linear_comment_all.setOnClickListener(null);
							textView_comment_all.setText(R.string.nograde);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				// Closes the dialog that uploadNetData opened on the detail success path.
				CustomProgressDialog.hideDialog();
			}

		});
	}

	@Override
	public void setListener() {
		linear_back.setOnClickListener(Groupon_Detail.this);
		linear_maps.setOnClickListener(Groupon_Detail.this);
		linear_collection.setOnClickListener(Groupon_Detail.this);
		linear_share.setOnClickListener(this);

		// Wired unconditionally here; doGetMealComments later keeps or clears this listener
		// depending on the total.
		linear_comment_all.setOnClickListener(this);

		button_top_buy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Re-read so that a login finished on another page is seen before the collection branch
		// runs.
		isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
		switch (v.getId()) {

			case R.id.linear_share:
			case R.id.share:
				doShare();
				break;
			// Shared by the inline button, the top bar button and the overlay button from
			// showSuspend, because all of them use this id.
			case R.id.button_groupondetail_rightbuy:
				MobclickAgent.onEvent(Groupon_Detail.this, getString(R.string.Click_ButtonBuy));
				if (isPrepared) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("currency", dta.getCurrency());
					bundle.putString("name_cn", dta.getName_cn());
					bundle.putSerializable("d_price", dta.getD_price());
					bundle.putString("id", dta.getId());
					SwitchPageHelper.startOtherActivity(Groupon_Detail.this, CommitMorder.class, bundle);
					// Clears the AppManager back stack and then registers this activity with
					// addBackActivity after starting CommitMorder.
					AppManager.getAppManager().clearBackStack();
					AppManager.getAppManager().addBackActivity(Groupon_Detail.this);
				} else {
					Toast.makeText(Groupon_Detail.this, "网络加载异常", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.linear_titlebar_back:
				finish();
				break;
			case R.id.linear_collection:
				updateCollectionStatus();
				break;
			case R.id.linear_maps:
				if (isPrepared) {
					// Needs both the success code and the stored raw response; passes the business
					// lon and lat strings and its name to GoogleMaps.
					if (gson_grouponDetail.getCode().equals("0") && !grouponInfo.equals("")) {
						Bundle bundle = new Bundle();
						bundle.putString("lon", gson_grouponDetail.getData().getBusiness().getLon());
						bundle.putString("lat", gson_grouponDetail.getData().getBusiness().getLat());
						bundle.putString("restaurant", gson_grouponDetail.getData().getBusiness().getName_cn());
						SwitchPageHelper.startOtherActivity(Groupon_Detail.this, GoogleMaps.class, bundle);
					} else {
						Toast.makeText(Groupon_Detail.this, "网络异常，请重新加载", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(Groupon_Detail.this, "网络加载异常", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.linear_phone:
				if (isPrepared) {
					doCallPhone();
				} else {
					Toast.makeText(Groupon_Detail.this, "网络加载异常", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.grade_find_all:
				Bundle bundle = new Bundle();
				// The full comment list is keyed by meal_id, which is this deal's id.
				bundle.putString("meal_id", id);
				SwitchPageHelper.startOtherActivity(Groupon_Detail.this, MealCommentsList.class, bundle);
				break;
		}
	}

	private void doCallPhone() {
		CallPhone.call(this, phone);
	}

	private void doShare() {

		// A new ShareLogic is created on each tap and kept in the field so that onActivityResult
		// can forward results to it.
		shareLogic = new ShareLogic(this, R.id.linear_share_gdetail);

		// Before the detail data is parsed, a share tap does nothing.
		if (gson_grouponDetail != null && gson_grouponDetail.getData() != null) {
			shareLogic.setShareURL(gson_grouponDetail.getData().getShare_url());
			shareLogic.setTitle(gson_grouponDetail.getData().getName_cn());
			shareLogic.setImage(CoverHelper.getCoverString(gson_grouponDetail.getData().getCover()));
			shareLogic.setShareURL(gson_grouponDetail.getData().getShare_url());
			shareLogic.setContent(gson_grouponDetail.getData().getDescription_cn());

			shareLogic.showUI();

		}
	}

	private void startBusinessDetial() {
		CallPhone.call(this, phone);
	}

	private void initCollection() {

		// Runs only when logged in and the stored login JSON has code "0". The uid comes from
		// there, and has_like "1" selects the checked icon.
		if (!isLogin.equals("")) {
			userInfo = MyApplication.getSharePrefsData("1.1.3UserInfo");
			Gson_Login gson_login = MyApplication.gson.fromJson(userInfo, Gson_Login.class);
			if (gson_login.getCode().equals("0")) {
				uid = gson_login.getData().getUser().getId();
				if (gson_grouponDetail.getData().getHas_like().equals("1")) {
					isCollection = true;
					imageView_collection.setImageResource(R.drawable.icon_collection_checked);
				} else {
					isCollection = false;
					imageView_collection.setImageResource(R.drawable.icon_collection_unchecked);
				}

			}
		}
	}

	/**
	 * 当有页面修改了收藏的状态，接收到用户是否登录，该view需做相应改变
	 * 
	 * @param userCollection
	 */
	@Subscribe
	public void onEventMainThread(UserCollection userCollection) {
		// uid is taken from the event even when it reports logged out. For this deal's id, only
		// the icon is set; for any other id, the detail is reloaded so has_like reflects the
		// current user.
		uid = userCollection.getUid();
		if (userCollection.getIsLogin()) {
			isLogin = "true";
			if (userCollection.getGroupId().equals(id) && userCollection.getCollection()) {
				imageView_collection.setImageResource(R.drawable.icon_collection_checked);
				isCollection = true;
			} else if (userCollection.getGroupId().equals(id) && !userCollection.getCollection()) {
				imageView_collection.setImageResource(R.drawable.icon_collection_unchecked);
				isCollection = false;
			} else {
				// 新登陆的用户，收藏状态不一样需进行修改
				uploadNetData();
			}

		}
	}

	private void updateCollectionStatus() {
		// Action "4" removes a collected deal and "1" collects it; logged-out users are sent to
		// the login page instead.
		if (!isLogin.equals("")) {
			// 团购取消收藏action 4
			// 团购收藏action 1
			if (isCollection) {
				setCollectionStatus("4");
			} else {
				setCollectionStatus("1");
			}
		} else {
			SwitchPageHelper.startOtherActivity(Groupon_Detail.this, login.class);
		}
	}

	private void setCollectionStatus(final String status) {
		// On code "0" the icon is updated and UserCollection(uid, "", isCollection, true, id) is
		// posted, which this activity also receives through onEventMainThread. Code "-2" opens
		// login, and other codes show the network error toast.
		GroupbuyCollectionParams params = RequestHelper.groupbuyOpreate(id, status);
		NetManager.postGroupbuyCollection(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result;
				try {
					// The body is decoded as UTF-8; an UnsupportedEncodingException is only
					// printed, and the UI stays unchanged.
					result = new String(responseBody, "UTF-8");
					Gson_tubban gson_tubban = MyApplication.gson.fromJson(result, Gson_tubban.class);
					if (gson_tubban.getCode().equals("0")) {
						if (status.equals("1")) {
							isCollection = true;
							imageView_collection.setImageResource(R.drawable.icon_collection_checked);
							ToastUtils.show(Groupon_Detail.this, "收藏成功");
						} else if (status.equals("4")) {
							isCollection = false;
							imageView_collection.setImageResource(R.drawable.icon_collection_unchecked);
							ToastUtils.show(Groupon_Detail.this, "取消收藏");
						}
						UserCollection userCollection = new UserCollection(uid, "", isCollection, true, id);
						EventBus.getDefault().post(userCollection);
					} else if (gson_tubban.getCode().equals("-2")) {
						SwitchPageHelper.startOtherActivity(Groupon_Detail.this, login.class);
					} else {
						Toast.makeText(Groupon_Detail.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(Groupon_Detail.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the ShareLogic from the most recent share tap, if one exists.
		if (shareLogic != null) {
			shareLogic.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onScroll(int scrollY) {
		Log.d("onScroll", "" + imageView_cover.getBottom());
		// The translation is the larger of scroll offset and cover bottom. With the cover bottom
		// at 600, scrollY 200 gives 600 and scrollY 900 gives 900, so once the offset passes the
		// cover, the bar moves down with it.
		int translation = Math.max(scrollY, imageView_cover.getBottom());
		linear_rightbuy_top.setTranslationY(translation);
	}

	private void showSuspend() {
		// The view is inflated once into a static field. The params are built once from
		// screenWidth, buyLayoutHeight and myScrollViewTop, so onWindowFocusChanged must have
		// measured them first. The window is a TYPE_SYSTEM_ALERT that neither takes focus nor
		// blocks touches outside it.
		if (suspendView == null) {
			suspendView = LayoutInflater.from(this).inflate(R.layout.linear_rightbuy, null);
			suspendView.findViewById(R.id.button_groupondetail_rightbuy).setOnClickListener(this);

			if (suspendLayoutParams == null) {
				suspendLayoutParams = new WindowManager.LayoutParams();
				suspendLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				suspendLayoutParams.format = PixelFormat.RGBA_8888;
				suspendLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				suspendLayoutParams.gravity = Gravity.TOP;
				suspendLayoutParams.width = screenWidth;
				suspendLayoutParams.height = buyLayoutHeight;
				suspendLayoutParams.x = 0;
				suspendLayoutParams.y = myScrollViewTop;
			}
		}
		mWindowManager.addView(suspendView, suspendLayoutParams);
	}

	/**
	 * Static, so these are shared by all instances; the params keep the measurements from the
	 * first showSuspend call.
	 */
	private static WindowManager.LayoutParams suspendLayoutParams;
	private static View suspendView;

	private void removeSuspend() {
		if (suspendView != null) {
			// Nulling the view makes the next showSuspend inflate a new one, while the cached
			// params are kept.
			mWindowManager.removeView(suspendView);
			suspendView = null;
		}
	}

	@Override
	protected void onResume() {
		// The receiver is registered on every resume. Login is re-read here so that a return from
		// the login page takes effect.
		registerReceiver();
		isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregistering on pause means only the foreground instance reacts to upload broadcasts.
		unRegister();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().clearBackStack();
		// After onPause this is a no-op, because unRegister has already nulled the receiver.
		unRegister();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * receiver
	 */
	Reciever reciever;

	private void registerReceiver() {
		if (reciever == null)
			reciever = new Reciever();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.smitch.uploadIntentService");
		this.registerReceiver(reciever, intentFilter);
	}

	private void unRegister() {
		if (reciever != null) {
			this.unregisterReceiver(reciever);
			// Nulling the field keeps a second call from unregistering twice, which Android
			// rejects with an IllegalArgumentException.
			reciever = null;
		}
	}

	public class Reciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only broadcasts with from == 2 are handled; a missing extra reads as -1 and is
			// ignored.
			if (intent.getIntExtra("from", -1) == 2) {

				// Type codes: -3 means comment failed, 3 means comment succeeded and reloads the
				// list, 2 means picture succeeded, -2 means picture failed. A missing type reads
				// as 0 and falls through to the log.
				int state = intent.getIntExtra("type", 0);

				switch (state) {

					case -3:
						ToastUtils.show(context, R.string.comment_fail);
						break;
					case 3:
						ToastUtils.show(context, R.string.comment_suc);
						doGetMealComments();

						break;
					case 2:
						ToastUtils.show(context, R.string.comment_pic_suc);
						break;
					case -2:
						ToastUtils.show(context, R.string.comment_pic_fail);
						break;
					default:
						LogPrint.iPrint(this, "discover", "err, state=" + state);
						break;
				}

			}
		}

	}

}
