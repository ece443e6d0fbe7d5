/*
 * Shows one order's details on the refund screen: the meal's image, name, digest, price and
 * validity, the restaurant address, and the order number, time, phone, quantity, total and ticket
 * list. The content layout is inflated on its own and placed inside an XScrollView under a
 * SwipeRefreshLayout, whose pull-down runs the same detail request again. The parsed response is
 * kept in gson_morder_detail. The click handlers use it to open the meal page, a map, the phone
 * dialer or a QR code page, and they act only once a response with code "0" has arrived.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/** 退款
 */
public class Fragment_refund extends Fragment  implements View.OnClickListener,AdapterView.OnItemClickListener {
	private View view;
	private LinearLayout linear_orderdetail;
	private MyListView listView;
	private XScrollView xScrollView;
	private ImageView imageView;
	private TextView textView_name,textView_digest,textView_dprice,textView_time,textView_address,textView_content,
			textView_number,textView_addtime,textView_tel,textView_num,textView_price;
	private Button btn_rebate;
	/**
	 * Read back from the arguments in onAttach, so setData must be called before the fragment is
	 * attached.
	 */
	private String id;
	private Context context;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout linear_maps,linear_phone;
	private List<Tickets> list;
	private Adapter_ListView_GrouponCoder adapter;
	/**
	 * Null until the first successful response; each refresh replaces it. The click handlers check
	 * it before use.
	 */
	private Gson_Morder_Detail gson_morder_detail;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
		// A fragment the system recreates gets its id back from the arguments set in setData.
		id = getArguments().getString("id");
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.xscrollview, null);
		initView();
		intiData();
		setListener();
		return view;
	}
	private void initView() {
		// The content is inflated with no parent and given to the XScrollView by setView below.
		// Every detail view is looked up in content, not in view.
		View content = LayoutInflater.from(context).inflate(R.layout.fragment_torefund, null);
		xScrollView = (XScrollView) view.findViewById(R.id.xScrollView);
		linear_orderdetail = (LinearLayout) content.findViewById(R.id.linear_orderdetail_theme);
		imageView = (ImageView) content.findViewById(R.id.imagevie_orderdetail);
		textView_name = (TextView) content.findViewById(R.id.textview_orderdetail_name);
		textView_digest = (TextView) content.findViewById(R.id.textview_orderdetail_digest);
		textView_dprice = (TextView) content.findViewById(R.id.textview_orderdetail_dprice);
		textView_time = (TextView) content.findViewById(R.id.textview_tubbantickets_validity);
		btn_rebate = (Button) content.findViewById(R.id.btn_rebate);
		listView = (MyListView) content.findViewById(R.id.myListview_tubbantickets);
		linear_maps = (LinearLayout) content.findViewById(R.id.linear_maps);
		textView_address = (TextView) content.findViewById(R.id.textview_res_address);
		linear_phone = (LinearLayout) content.findViewById(R.id.linear_phone);
		textView_content = (TextView) content.findViewById(R.id.textview_groupbuy_content);
		textView_number = (TextView) content.findViewById(R.id.textview_ordernumber);
		textView_addtime = (TextView) content.findViewById(R.id.textview_ordertime);
		textView_tel = (TextView) content.findViewById(R.id.textview_tel);
		textView_num = (TextView) content.findViewById(R.id.textview_num);
		textView_price = (TextView) content.findViewById(R.id.textview_totalprice);
		// The XScrollView's own pull and load are off because the SwipeRefreshLayout handles
		// pull-down.
		xScrollView.setPullRefreshEnable(false);
		xScrollView.setPullLoadEnable(false);
		xScrollView.setIsPull(false);
		xScrollView.setView(content);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadNetData();
			}
		});
	}

	private void intiData() {
		list = new ArrayList<Tickets>();
		adapter = new Adapter_ListView_GrouponCoder(list,context);
		listView.setAdapter(adapter);
		// The progress dialog opens before the first request, and onFinish closes it. The refund
		// button is hidden on this screen.
		CustomProgressDialog.showDialog(context);
		btn_rebate.setVisibility(View.GONE);
		loadNetData();
	}

	private void setListener() {
		linear_orderdetail.setOnClickListener(this);
		linear_maps.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		linear_phone.setOnClickListener(this);
	}
	private void loadNetData() {
		NetManager.getMorderDetail(RequestHelper.getMorderDetail(id), new NetClientHandler(context){
			public void onSuccess(String response) {
				super.onSuccess(response);
				gson_morder_detail = MyApplication.gson.fromJson(response, Gson_Morder_Detail.class);
				MorderMeal meal = gson_morder_detail.getData().getMeal();
				// The cover is loaded only when it is present and not empty; otherwise the image
				// view keeps its layout default. RGB_565 uses two bytes per pixel instead of four.
				if (meal.getCover()!= null && meal.getCover().length()>0) {
					String imgUrl = CoverHelper.getCoverString_120(gson_morder_detail.getData().getMeal().getCover());
					Picasso.with(context).load(imgUrl)
							.config(Bitmap.Config.RGB_565)
							.into(imageView);
				}
				textView_name.setText(meal.getName_cn());
				textView_digest.setText(meal.getDigest_cn());
				// The price is followed directly by the currency name, with no space between them.
				textView_dprice.setText(meal.getD_price()+gson_morder_detail.getData().getCurrency().getName());
				textView_address.setText(gson_morder_detail.getData().getBusiness().getAddress());
				textView_content.setText(meal.getDescription_cn());
				textView_time.setText(meal.getNt_validity_to());
				Log.d("API_MORDERS_DETAIL", gson_morder_detail.getData().getSequence());
				textView_number.setText(gson_morder_detail.getData().getSequence());
				textView_addtime.setText(CommonUtil.getTime(gson_morder_detail.getData().getAdd_time()));
				textView_tel.setText(gson_morder_detail.getData().getMobile());
				textView_num.setText(gson_morder_detail.getData().getMeal_num());
				textView_price.setText(gson_morder_detail.getData().getPrice()+gson_morder_detail.getData().getCurrency().getName());
				// The ticket list is replaced on each load, not appended, so a pull-down refresh
				// does not duplicate rows.
				list.clear();
				list.addAll(gson_morder_detail.getData().getTickets());
				adapter.notifyDataSetChanged();
			};
			
			public void onFinish() {
				CustomProgressDialog.hideDialog();
				swipeRefreshLayout.setRefreshing(false);
			};
		});
	}
	public Fragment setData(String id) {
		this.id = id;
		// onAttach reads the id only from this bundle, which the system also keeps when it
		// recreates the fragment.
		Bundle arguments = new Bundle();
		arguments.putString("id", id);
		setArguments(arguments);
		return this;
	}
	@Override
	public void onClick(View view) {
		// Clicks do nothing until the detail passes the CommonUtil.isEmpty check and carries code
		// "0".
		if (!CommonUtil.isEmpty(gson_morder_detail) && gson_morder_detail.getCode().equals("0")) {
			Bundle bundle = new Bundle();
			switch (view.getId()) {
				case R.id.linear_orderdetail_theme :
					bundle.putString("id", gson_morder_detail.getData().getMeal().getId());
					SwitchPageHelper.startOtherActivity(context, Groupon_Detail.class, bundle);
					break;
				case R.id.linear_maps :
					bundle.putString("lon", gson_morder_detail.getData().getBusiness().getLon());
					bundle.putString("lat", gson_morder_detail.getData().getBusiness().getLat());
					bundle.putString("restaurant", gson_morder_detail.getData().getBusiness().getName_cn());
					SwitchPageHelper.startOtherActivity(context, GoogleMaps.class, bundle);
					break;
				// The phone case falls through to default, which only breaks.
				case R.id.linear_phone :
					CallPhone.call(context, gson_morder_detail.getData().getBusiness().getPhone());
				default:break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Any ticket row opens the QR code page with the order's id; the clicked position is not
		// used.
		if (gson_morder_detail != null && gson_morder_detail.getCode().equals("0")) {
			Bundle bundle = new Bundle();
			bundle.putString("id", gson_morder_detail.getData().getId());
			SwitchPageHelper.startOtherActivity(context, QRcode.class, bundle);
		}
	}
}
