/*
 * Shows the details of one order, which is looked up by an id given through setData. View creation
 * wraps the detail layout in an XScrollView, shows a progress dialog and requests the order. The
 * success callback parses the JSON into Gson_Morder_Detail, fills the text views, cover image and
 * ticket list, and decides whether the refund button is shown. Taps open the meal detail, the map,
 * a phone call, the QR code screen or the refund screen, and most of these are gated by
 * isPrepared. When the refund screen returns cancelled, the order is reloaded.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_GrouponCoder;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Gson_Morder_Detail;
import com.Lorritia.TubbanClient.Gson.MorderDetail.MorderMeal;
import com.Lorritia.TubbanClient.Gson.MorderDetail.Tickets;
import com.Lorritia.TubbanClient.Helper.CallPhone;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.MyListView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.ActivityRebate;
import com.Lorritia.TubbanClient.TestActivity.GoogleMaps;
import com.Lorritia.TubbanClient.TestActivity.Groupon_Detail;
import com.Lorritia.TubbanClient.TestActivity.QRcode;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Fragment_toconsume extends Fragment implements View.OnClickListener {

	private XScrollView xScrollView;

	private SwipeRefreshLayout swipeRefreshLayout;
	private View view;
	private LinearLayout linear_orderdetail, linear_maps, linear_phone;
	private ImageView imageView;
	private TextView textView_name, textView_digest, textView_dprice,
			textView_time, textView_address, textView_content, textView_number,
			textView_addtime, textView_tel, textView_num, textView_price;
	private MyListView listView;
	private Adapter_ListView_GrouponCoder adapter;
	private List<Tickets> list;
	private Button btn_rebate;

	private Context context;

	private String id;

	private Gson_Morder_Detail gson_morder_detail;
	/**
	 * Raw JSON of the last successful response. The map click requires it to be non-empty.
	 */
	private String morderDetail = "";
	private String phone = "";

	/**
	 * Becomes true after the first successful parse and is never set back to false, so a later
	 * failed refresh leaves old data usable.
	 */
	private Boolean isPrepared = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The context is cached here and used by the network handler, adapter and launches for the
		// rest of the fragment's life.
		context = getActivity();
		// A fragment the system recreates gets its id back from the arguments set in setData.
		id = getArguments().getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.xscrollview, null);
		initView();
		intiData();
		setListener();
		return view;
	}

	private void intiData() {
		list = new ArrayList<Tickets>();
		// The adapter keeps this same list instance, so loadNetData refills it in place instead of
		// replacing it.
		adapter = new Adapter_ListView_GrouponCoder(list, context);
		listView.setAdapter(adapter);

		// Only the first load shows the dialog. Swipe refreshes rely on the spinner, and onFinish
		// hides both.
		CustomProgressDialog.showDialog(context);
		loadNetData();
	}

	private void loadNetData() {
		// Used for both the first load and every reload. onFinish runs after the request ends and
		// clears both the swipe spinner and the dialog.
		NetManager.getMorderDetail(RequestHelper.getMorderDetail(id),
				new NetClientHandler(context) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						morderDetail = response;
						gson_morder_detail = MyApplication.gson.fromJson(
								response, Gson_Morder_Detail.class);
						MorderMeal morderMeal = gson_morder_detail.getData()
								.getMeal();

						// Set before any views are filled, so an exception while filling them
						// still leaves the click paths enabled.
						isPrepared = true;

						// An empty or missing cover skips loading, so any image already shown
						// stays in place.
						if (morderMeal.getCover() != null
								&& morderMeal.getCover().length() > 0) {
							String string = CoverHelper
									.getCoverString_120(gson_morder_detail
											.getData().getMeal().getCover());
							Picasso.with(context).load(string).centerCrop()
									.resize(80, 80).into(imageView);
						}

						// Kept for the refund screen, which receives this raw JSON in its intent.
						json_response = response;
						textView_name.setText(morderMeal.getName_cn());
						textView_digest.setText(morderMeal.getDigest_cn());
						// Shows the price with the currency name appended and no separator. For
						// example, price 20 with currency name X displays as "20X".
						textView_dprice.setText(morderMeal.getD_price()
								+ gson_morder_detail.getData().getCurrency()
										.getName());
						textView_address.setText(gson_morder_detail.getData()
								.getBusiness().getAddress());
						textView_content.setText(morderMeal
								.getDescription_cn());
						textView_time.setText(morderMeal.getNt_validity_to());

						textView_number.setText(gson_morder_detail.getData()
								.getSequence());
						textView_addtime.setText(CommonUtil
								.getTime(gson_morder_detail.getData()
										.getAdd_time()));
						textView_tel.setText(gson_morder_detail.getData()
								.getMobile());
						textView_num.setText(gson_morder_detail.getData()
								.getMeal_num());
						textView_price.setText(gson_morder_detail.getData()
								.getPrice()
								+ gson_morder_detail.getData().getCurrency()
										.getName());

						// Clearing before adding keeps a reload from duplicating tickets.
						list.clear();
						list.addAll(gson_morder_detail.getData().getTickets());
						adapter.notifyDataSetChanged();

						phone = gson_morder_detail.getData().getBusiness()
								.getPhone();
						// The phone listener is attached only after data arrives, so taps before
						// the first success do nothing.
						linear_phone.setOnClickListener(Fragment_toconsume.this);

						// Only status "1" shows the refund button. Every other status hides it
						// again on reload.
						if (canRefund()) {
							btn_rebate.setVisibility(View.VISIBLE);
						} else {
							btn_rebate.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFinish() {
						swipeRefreshLayout.setRefreshing(false);
						CustomProgressDialog.hideDialog();
					}
				});
	}

	/**
	 * Must be called only after a successful parse, because it dereferences gson_morder_detail
	 * without a check.
	 */
	boolean canRefund() {

		if ("1".equals(gson_morder_detail.getData().getStatus())) {
			return true;
		}
		return false;
	}

	/**
	 * Two layouts are involved. `view` (from onCreateView) holds the XScrollView and the
	 * SwipeRefreshLayout, while the detail content is inflated separately and handed to the
	 * XScrollView through setView.
	 */
	private void initView() {
		xScrollView = (XScrollView) view.findViewById(R.id.xScrollView);
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.fragment_toconsume, null);

		linear_orderdetail = (LinearLayout) view2
				.findViewById(R.id.linear_orderdetail_theme);
		imageView = (ImageView) view2.findViewById(R.id.imagevie_orderdetail);
		textView_name = (TextView) view2
				.findViewById(R.id.textview_orderdetail_name);
		textView_digest = (TextView) view2
				.findViewById(R.id.textview_orderdetail_digest);
		textView_dprice = (TextView) view2
				.findViewById(R.id.textview_orderdetail_dprice);
		textView_time = (TextView) view2
				.findViewById(R.id.textview_tubbantickets_validity);
		listView = (MyListView) view2.findViewById(R.id.myListview_tubbantickets);
		textView_address = (TextView) view2
				.findViewById(R.id.textview_res_address);
		textView_content = (TextView) view2
				.findViewById(R.id.textview_groupbuy_content);
		linear_phone = (LinearLayout) view2.findViewById(R.id.linear_phone);
		linear_maps = (LinearLayout) view2.findViewById(R.id.linear_maps);
		btn_rebate = (Button) view2.findViewById(R.id.btn_rebate);

		textView_number = (TextView) view2.findViewById(R.id.textview_ordernumber);
		textView_addtime = (TextView) view2.findViewById(R.id.textview_ordertime);
		textView_tel = (TextView) view2.findViewById(R.id.textview_tel);
		textView_num = (TextView) view2.findViewById(R.id.textview_num);
		textView_price = (TextView) view2.findViewById(R.id.textview_totalprice);

		// The XScrollView's own pull actions are disabled, so refreshing goes only through the
		// SwipeRefreshLayout.
		xScrollView.setPullRefreshEnable(false);
		xScrollView.setPullLoadEnable(false);
		xScrollView.setIsPull(false);
		xScrollView.setView(view2);

		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swiperefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reloads without the progress dialog. The swipe spinner is stopped in onFinish.
				loadNetData();
			}
		});
	}

	private void setListener() {
		linear_orderdetail.setOnClickListener(this);
		linear_maps.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				// Ignores which ticket was tapped and always opens the QR screen for the order id.
				// It acts only when the message is exactly "Success.".
				if (gson_morder_detail != null
						&& gson_morder_detail.getMessage().equals("Success.")) {
					Bundle bundle = new Bundle();
					bundle.putString("id", gson_morder_detail.getData().getId());
					SwitchPageHelper.startOtherActivity(context, QRcode.class,
							bundle);
				}
			}
		});

		btn_rebate.setOnClickListener(this);
	}

	/**
	 * Stores the id both in the field and in the arguments so onAttach can read it back. Call it
	 * before the fragment is attached. It returns this so it can be chained where the fragment is
	 * created.
	 */
	public Fragment setData(String id) {
		this.id = id;
		Bundle arguments = new Bundle();
		arguments.putString("id", id);
		setArguments(arguments);
		return this;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.linear_orderdetail_theme:
			// Before the first successful load, shows a load-error toast instead of navigating.
			if (isPrepared) {
				if (gson_morder_detail != null
						&& gson_morder_detail.getMessage().equals("Success.")) {
					bundle = new Bundle();
					bundle.putString("id", gson_morder_detail.getData()
							.getMeal().getId());
					SwitchPageHelper.startOtherActivity(context,
							Groupon_Detail.class, bundle);
				}
			} else {
				Toast.makeText(context, "网络加载异常", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_rebate:
			rebate();
			break;

		case R.id.linear_maps:
			if (isPrepared) {
				// Also requires code "0" and a non-empty raw response, then passes the business's
				// longitude, latitude and name to the map screen.
				if (gson_morder_detail.getCode().equals("0")
						&& !morderDetail.equals("")) {
					bundle = new Bundle();
					bundle.putString("lon", gson_morder_detail.getData()
							.getBusiness().getLon());
					bundle.putString("lat", gson_morder_detail.getData()
							.getBusiness().getLat());
					bundle.putString("restaurant", gson_morder_detail.getData()
							.getBusiness().getName_cn());
					SwitchPageHelper.startOtherActivity(context,
							GoogleMaps.class, bundle);
				} else {
					Toast.makeText(context, "网络异常，请重新加载", Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(context, "网络加载异常", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.linear_phone:
			if (isPrepared) {
				// isPrepared guarantees that phone has been filled from the response rather than
				// left as the initial empty string.
				CallPhone.call(context, phone);
			} else {
				Toast.makeText(context, "网络加载异常", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 打开退款界面
	 */
	private void rebate() {
		openRebateUI();
	}

	/**
	 * Starts empty and is set on each successful load, so the refund screen gets an empty string
	 * if it is opened early.
	 */
	private String json_response = "";

	private void openRebateUI() {
		Bundle bundle = new Bundle();
		bundle.putString("response", json_response);
		Intent intent = new Intent(context, ActivityRebate.class);
		intent.putExtras(bundle);
		// Request code 0. onActivityResult does not check it and reacts only to the result code.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result reloads the order, with the swipe spinner shown while it loads.
		// Any other result leaves the screen unchanged.
		if (resultCode == Activity.RESULT_CANCELED) {
			swipeRefreshLayout.setRefreshing(true);
			loadNetData();
		}
	}
}
