/*
 * Shows one discover topic: pictures, names, tag, description, rating stars, "want to eat" and
 * "has eaten" counters, and a short comment preview. initData reads the id and title from the
 * intent extras and restores both toggle states from DiscoverUpDb. On the first window focus,
 * loadNetData fetches the detail, fills the views and then calls doLoadCommentList for the
 * preview. The two counters update the screen and the local db first, then post to the server, and
 * roll back if that post fails. A receiver registered on the first resume reacts to comment upload
 * broadcasts. gd, state and response hold the latest server replies for the click handlers.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_Discover_CommentList;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Discover.Gson_DiscoverCommentList;
import com.Lorritia.TubbanClient.Gson.Discover.Gson_DiscoverDetial;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.ChildViewPager;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.MuliPic;
import com.Lorritia.TubbanClient.MyView.ReboundScrollView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.ZoomPicList.ActivityZoomPicList;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.db.DiscoverUpDb;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverComment;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverCommentList;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverDetialParams;
import com.Lorritia.TubbanClient.javabean.Discover.DiscoverPostParams;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.javabean.share.ShareLogic;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class DiscoverDetail extends BaseActivity implements View.OnClickListener,
		ChildViewPager.OnSingleTouchListener {

	/**
	 * Set to true only after a detail reply with code "0" and data; the comment actions check it
	 * before opening other screens.
	 */
	private Boolean isPrepared = false;
	private int p = 1;
	private ListView gradeListView;
	private Adapter_ListView_Discover_CommentList gradeAdapter;
	private List<Gson_DiscoverCommentList.GsonListItem> gradeData;
	private LinearLayout linear_score, linear_grade_find, linear_share;
	private LinearLayout back;
	private TextView title_tv;
	private ViewPager viewPager;
	private LinearLayout linear_dots;
	private TextView name_cn, slogan, tag;
	private TextView description;
	private TextView textView_grade_find;
	private TextView tograde;
	private TextView district;
	private TextView want_eat_num, has_eat_num;
	private ImageView has_eat_iv, want_eat_iv;
	private LinearLayout linear_has_eat, linear_want_eat;
	/**
	 * Guards onWindowFocusChanged so the detail is loaded only on the first focus gain.
	 */
	private Boolean isFirst = true;
	private ReboundScrollView reboundScrollView;

	/**
	 * Holds the code of the latest detail or comment-list reply; goEidtComment treats "-2" as
	 * needing login.
	 */
	String state = "0";

	int num = 0;

	@Override
	public void initView() {
		setContentView(R.layout.activity_discover_detail);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back = (LinearLayout) findViewById(R.id.linear_detail_back);

		viewPager = (ViewPager) findViewById(R.id.image_switch_viewpager);
		linear_dots = (LinearLayout) findViewById(R.id.image_switch_dots);

		name_cn = (TextView) findViewById(R.id.discover_detail_name_cn_txt);
		slogan = (TextView) findViewById(R.id.discover_detail_descrip);
		tag = (TextView) findViewById(R.id.discover_detail_type_txt);

		linear_score = (LinearLayout) findViewById(R.id.linear_score);

		textView_grade_find = (TextView) findViewById(R.id.grade_communt_count);

		district = (TextView) findViewById(R.id.district);
		description = (TextView) findViewById(R.id.description);

		linear_grade_find = (LinearLayout) findViewById(R.id.grade_find_all);
		tograde = (TextView) findViewById(R.id.textview_comments);

		want_eat_num = (TextView) findViewById(R.id.discover_detail_feedback1_num_tv);
		has_eat_num = (TextView) findViewById(R.id.discover_detail_feedback2_num_tv);

		want_eat_iv = (ImageView) findViewById(R.id.discover_detail_feedback1_iv);
		has_eat_iv = (ImageView) findViewById(R.id.discover_detail_feedback2_iv);
		linear_want_eat = (LinearLayout) findViewById(R.id.linear_detail_want_eat);
		linear_has_eat = (LinearLayout) findViewById(R.id.linear_detail_has_eat);

		reboundScrollView = (ReboundScrollView) findViewById(R.id.scrollview_contant);
		// The content stays hidden until loadNetData gets a usable reply.
		reboundScrollView.setVisibility(View.GONE);

		gradeListView = (ListView) findViewById(R.id.grade_listview);
		// The adapter shares this list; doLoadCommentList clears and refills it in place.
		gradeData = new LinkedList<Gson_DiscoverCommentList.GsonListItem>();
		gradeAdapter = new Adapter_ListView_Discover_CommentList(this,
				gradeData);
		gradeListView.setAdapter(gradeAdapter);
		gradeListView.setFocusable(false);

		findViewById(R.id.include_linear_score_).setVisibility(View.VISIBLE);

		// linear_share
		linear_share = (LinearLayout) findViewById(R.id.linear_share);
		// Share stays hidden until the detail is loaded, so doShare only runs when gd.data is set.
		linear_share.setVisibility(View.GONE);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The progress dialog shown here is hidden in both callbacks of loadNetData.
		if (hasFocus && isFirst) {
			isFirst = false;
			CustomProgressDialog.showDialog(this);
			loadNetData();
			MobclickAgent.onEvent(this, this.getString(R.string.Discover));
		}
	}

	@Override
	public void initData() {

		// Defaults of page 1, size 3, topic "1"; loadNetData replaces topic_id with the server id,
		// and doLoadCommentList sets ps to "5" before each request.
		discoverCommentParams = new DiscoverCommentList();
		discoverCommentParams.p = "1";
		discoverCommentParams.ps = "3";
		discoverCommentParams.topic_id = "1";

		Bundle bundle = getIntent().getExtras();

		params = new DiscoverDetialParams();
		dc = new DiscoverComment();
		// id "1" is used when the intent carries no extras.
		params.id = "1";
		dc.topic_id = params.id;
		postParams = new DiscoverPostParams();
		state_has_eat = new DiscoverUpDb.UpDb();
		state_want_eat = new DiscoverUpDb.UpDb();

		if (!CommonUtil.isEmpty(bundle)) {

			id = bundle.getString("id");
			LogPrint.iPrint(null, "discoverdetail, id", id);
			title = bundle.getString("title");
			want_eat_num.setText(want_eat_num_s);
			has_eat_num.setText(has_eat_num_s);
			state_want_eat.id = id;
			// Type "1" is the "want to eat" record and "2" is "has eaten"; initPosData and
			// saveUpToDb use them as keys with the id.
			state_want_eat.type = "1";
			state_has_eat.id = id;
			state_has_eat.type = "2";

			// Needs the id field read above, because it looks up the stored records by id and
			// type.
			initPosData();

			title_tv.setText(title);
			params.id = id;
			dc.topic_id = id;

			state_want_eat.id = id;
			state_has_eat.id = id;
			postParams.id = id;

		}
	}

	/**
	 * For each type, a stored state of "0" means the toggle is on and shows has_eat_icon. A
	 * missing record or any other state counts as off ("1") and shows the off icon: zan for want,
	 * has_eat_no for has-eaten.
	 */
	private void initPosData() {
		DiscoverUpDb.UpDb data;
		data = DiscoverUpDb.upFromDb(this, id, "1");
		if (CommonUtil.isEmpty(data)) {
			state_want_eat.state = "1";
			want_eat_iv.setImageResource(R.drawable.zan);
		} else {
			if ("0".equals(data.state)) {
				state_want_eat.state = "0";
				want_eat_iv.setImageResource(R.drawable.has_eat_icon);
			} else {
				state_want_eat.state = "1";
				want_eat_iv.setImageResource(R.drawable.zan);
			}
		}

		data = DiscoverUpDb.upFromDb(this, id, "2");
		if (CommonUtil.isEmpty(data)) {
			state_has_eat.state = "1";
			has_eat_iv.setImageResource(R.drawable.has_eat_no);
		} else {
			if ("0".equals(data.state)) {
				state_has_eat.state = "0";
				has_eat_iv.setImageResource(R.drawable.has_eat_icon);
			} else {
				state_has_eat.state = "1";
				has_eat_iv.setImageResource(R.drawable.has_eat_no);
			}
		}
	}

	private String id;
	private String title;

	@Override
	public void setListener() {

		back.setOnClickListener(this);

		linear_grade_find.setOnClickListener(this);
		tograde.setOnClickListener(this);

		linear_has_eat.setOnClickListener(this);
		linear_want_eat.setOnClickListener(this);

		// linear_share
		linear_share.setOnClickListener(this);

		((ChildViewPager) viewPager).setOnSingleTouchListener(this);
	}

	private DiscoverDetialParams params;

	/**
	 * Sends one detail request for params.id; both callbacks hide the progress dialog, and a
	 * failure leaves the content and share row hidden.
	 */
	public void loadNetData() {

		NetManager.pullLocalSpecial(params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						CustomProgressDialog.hideDialog();
						linear_share.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						CustomProgressDialog.hideDialog();

						String data;
						try {
							data = new String(responseBody, "UTF-8");

							gd = MyApplication.gson.fromJson(data,
									Gson_DiscoverDetial.class);
							state = gd.code;

							// Only code "0" with non-empty data fills the page; every other
							// outcome hides the content and the share row.
							if ("0".equals(gd.code)
									&& !CommonUtil.isEmpty(gd.data)) {

								linear_share.setVisibility(View.VISIBLE);

								reboundScrollView.setVisibility(View.VISIBLE);

								// The image list built from images and cover is kept for
								// openPicListUI.
								image = CommonUtil.getImage(gd.data.images, gd.data.cover);

								isPrepared = true;

								// From here on, id is the server's id, and doPost sends this
								// value.
								id = gd.data.id;

								// MuliPic is created once and reused on later loads; the dots are
								// cleared before init so they are not added twice.
								if (CommonUtil.isEmpty(muliPic)) {
									muliPic = new MuliPic(
											DiscoverDetail.this, viewPager,
											linear_dots);
									muliPic.showDots();
								}
								linear_dots.removeAllViews();
								muliPic.init(image);
								setGoPicList(muliPic.getIvs());

								name_cn.setText(gd.data.name_cn + "  "
										+ gd.data.name);
								tag.setText(gd.data.tag);
								slogan.setText(gd.data.slogan);
								description.setText(gd.data.description);

								district.setText(gd.data.district);
								want_eat_num.setText(gd.data.want_eat_num);
								has_eat_num.setText(gd.data.has_eat_num);

								// The score is truncated and the loop greys out stars from the
								// fifth down to just above it. For "3.7", score is 3, so children
								// 4 and 3 get rating_no and the first three keep their layout
								// image. For "0", all five are greyed, and the i <= 0 check stops
								// the loop before index -1.
								double s = Double.parseDouble(gd.data.score);
								int score = (int) s;
								for (int i = 5; i > score; i--) {
									if (i <= 0)
										break;
									((ImageView) linear_score.getChildAt(i - 1)).setImageResource(R.drawable.rating_no);
								}

								// The comment list must use the loaded topic id, so it is set
								// before the request.
								discoverCommentParams.topic_id = gd.data.id;
								String has_commented = gd.data.has_commented;
								doLoadCommentList(discoverCommentParams);

								// 填充评论的参数--start
								if (CommonUtil.isEmpty(dc)) {
									dc = new DiscoverComment();
								}
								dc.topic_id = gd.data.id;
								// 填充评论的参数--end

							} else if (CommonUtil.isEmpty(gd.data)) {
								reboundScrollView.setVisibility(View.GONE);
								linear_share.setVisibility(View.GONE);
							} else {
								reboundScrollView.setVisibility(View.GONE);
								linear_share.setVisibility(View.GONE);
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							reboundScrollView.setVisibility(View.GONE);
							linear_share.setVisibility(View.GONE);
							LogPrint.iPrint("null", "DiscoverDetail", "编码不对");
						}
					}
				});
	}

	private void setGoPicList(List<ImageView> ivList) {
		if (CommonUtil.isEmpty(ivList)) {
			return;
		}
	}

	private void openPicListUI() {

		
		// Passing the current page lets the zoom screen open on the picture being viewed.
		int pos=viewPager.getCurrentItem();

		ActivityZoomPicList.openNetInstance(this, image, pos);
	}

	private DiscoverCommentList discoverCommentParams;

	String response;

	/**
	 * Requests five comments but keeps at most the first three. The raw reply is stored in
	 * response so goCommentList can pass it on.
	 */
	private void doLoadCommentList(DiscoverCommentList commentParams) {

		commentParams.ps = "5";
		NetManager.discoverCommentList(commentParams, new NetClientHandler(
				this) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				DiscoverDetail.this.response = response;
				Gson_DiscoverCommentList gd = MyApplication.gson.fromJson(
						response, Gson_DiscoverCommentList.class);

				DiscoverDetail.this.state = gd.code;

				// When list is null, the preview and the count label keep their previous content.
				if (gd.data.list != null) {
					gradeData.clear();

					// only the first three comments are shown here
					int len = gd.data.list.size();
					for (int i = 0; i < 3 && i < len; i++) {
						gradeData.add(gd.data.list.get(i));
					}

					gradeAdapter.notifyDataSetChanged();

					String total = gd.data.pager.total;
					if (total != null
							&& "0".compareTo(total) < 0) {
						// The listener is attached again here because the else branch detaches it
						// when there are no comments.
						linear_grade_find.setOnClickListener(DiscoverDetail.this);
						textView_grade_find.setText("查看当前" + gd.data.pager.total
								+ "条评论");
					} else {
						linear_grade_find.setOnClickListener(null);
						textView_grade_find.setText(R.string.nograde);
					}
				}
			}

		});
	}

	ShareLogic share;

	DiscoverPostParams postParams;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_share:
			doShare();
			break;
		case R.id.linear_detail_back:
			this.finish();
			break;
		case R.id.linear_detail_want_eat:
			doPost(v, "1");
			break;
		case R.id.linear_detail_has_eat:
			doPost(v, "2");
			break;
		case R.id.textview_comments:
			// Both comment actions need the detail loaded; otherwise a network error toast is
			// shown.
			if (isPrepared) {
				goEidtComment();
			} else {
				Toast.makeText(this, "网络加载异常", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.grade_find_all:
			if (isPrepared) {

				goCommentList();
			} else {
				Toast.makeText(this, "网络加载异常", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	private void doShare() {
		share = new ShareLogic(this, R.id.fragment_content_disDetail);

		share.setContent(gd.data.description);
		share.setShareURL(gd.data.share_url);
		share.setImage(CoverHelper.getCoverString(gd.data.cover));

		share.setTitle(gd.data.name_cn);

		share.showUI();
	}

	/**
	 * typeWantEat "1" toggles "want to eat"; any other value toggles "has eaten". The view is
	 * disabled while the screen and db are updated, then enabled again before the request goes
	 * out. The on state "0" goes off and sends type "4" or "5", decrementing the count. The off
	 * state goes on and sends "1" or "2", incrementing it. For example, with want_eat_num "10" and
	 * state "1", it sends type "1", sets state "0" and shows "11".
	 */
	private void doPost(View v, final String typeWantEat) {
		LogPrint.iPrint(null, "dopost_discoverdetial", "has enter");
		// Stops before parsing when no detail has loaded, since the counters come from gd.data.
		if (CommonUtil.isEmpty(gd) || CommonUtil.isEmpty(gd.data) || CommonUtil.isEmpty(gd.data.want_eat_num) || CommonUtil.isEmpty(gd.data.has_eat_num)) {
			ToastUtils.show(this, "没有数据呢~");
			return;
		}
		Log.d("ToastUtils", "加载了啊");
		v.setEnabled(false);
		v.setOnClickListener(null);
		
		postParams.id = id;

		if ("1".equals(typeWantEat)) {
			// Saved for the failure callback, which puts back the count shown before the click.
			final String oldNum = gd.data.want_eat_num;
			int resID;
			if ("0".equals(state_want_eat.state)) {
				postParams.type = "4";
				state_want_eat.state = "1";
				resID = R.drawable.zan;

				num = Integer.parseInt(gd.data.want_eat_num);
				s = (num - 1) + "";
				gd.data.want_eat_num = s;
			} else {
				postParams.type = "1";
				state_want_eat.state = "0";
				resID = R.drawable.has_eat_icon;

				num = Integer.parseInt(gd.data.want_eat_num);
				s = (num + 1) + "";
				gd.data.want_eat_num = s;
			}
			final int imageId = resID;

			// The new state is written to the db before the request, so it persists even if the
			// activity closes first.
			DiscoverUpDb.saveUpToDb(this, state_want_eat);

			want_eat_num.setText(gd.data.want_eat_num);
			want_eat_iv.setImageResource(imageId);
			v.setEnabled(true);
			v.setOnClickListener(this);

			NetManager.postDiscover(postParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// On failure, the state is flipped back, the old count restored and saved
					// again, and the icon is chosen from the restored state.
					state_want_eat.state = "0".equals(state_want_eat.state) ? "1" : "0";
					gd.data.want_eat_num = oldNum;
					DiscoverUpDb.saveUpToDb(DiscoverDetail.this, state_want_eat);
					want_eat_num.setText(oldNum);
					want_eat_iv.setImageResource("0".equals(state_want_eat.state) ? R.drawable.has_eat_icon : R.drawable.zan);
				}
			});

		} else {
			final String oldNum = gd.data.has_eat_num;
			int resID;
			if ("0".equals(state_has_eat.state)) {
				postParams.type = "5";
				state_has_eat.state = "1";
				resID = R.drawable.has_eat_no;

				num = Integer.parseInt(gd.data.has_eat_num);
				s = (num - 1) + "";
				gd.data.has_eat_num = s;
			} else {
				postParams.type = "2";
				state_has_eat.state = "0";
				resID = R.drawable.has_eat_icon;

				num = Integer.parseInt(gd.data.has_eat_num);
				s = (num + 1) + "";
				gd.data.has_eat_num = s;
			}
			final int imageId = resID;

			DiscoverUpDb.saveUpToDb(this, state_has_eat);
			has_eat_iv.setImageResource(imageId);
			has_eat_num.setText(gd.data.has_eat_num);
			v.setEnabled(true);
			v.setOnClickListener(this);

			NetManager.postDiscover(postParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// Same rollback as the want-to-eat branch, using has_eat_no as the off icon.
					state_has_eat.state = "0".equals(state_has_eat.state) ? "1" : "0";
					gd.data.has_eat_num = oldNum;
					DiscoverUpDb.saveUpToDb(DiscoverDetail.this, state_has_eat);
					has_eat_num.setText(oldNum);
					has_eat_iv.setImageResource("0".equals(state_has_eat.state) ? R.drawable.has_eat_icon : R.drawable.has_eat_no);
				}
			});
		}

	}

	String s = null;

	private void goEidtComment() {
		// The login screen opens when the last reply code was "-2" or the stored login preference
		// is empty; otherwise the editor opens for a result with request code 1.
		if (state.equals("-2")
				|| MyApplication.getSharePrefsData("1.1.3isLogin").equals("")) {
			SwitchPageHelper.startOtherActivity(this, login.class);
		} else {
			if (CommonUtil.isEmpty(dc)) {
				ToastUtils.show(this, "稍等");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("topic_id", dc.topic_id);
				SwitchPageHelper.startOtherActivityForResult(this,
						ActivityDiscoverEditComment.class, bundle, 1);
			}
		}
	}

	private void goCommentList() {
		if (CommonUtil.isEmpty(discoverCommentParams)) {
			LogPrint.iPrint(null, "discoverDetialparams", "非法的参数 (=null)");
		} else {
			Bundle bundle = new Bundle();
			// Passes the cached comment-list reply together with the topic id, so the list screen
			// gets what this screen last loaded.
			bundle.putString("response", response);
			bundle.putString("topic_id", discoverCommentParams.topic_id);
			SwitchPageHelper.startOtherActivityForResult(this,
					ActivityDiscoverCommentList.class, bundle, 1);
		}
	}

	DiscoverComment dc;

	Gson_DiscoverDetial gd;

	private TextView name;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return from the comment screens reloads the comment preview.
		if (RESULT_OK == resultCode) {
			// doLoadCommentList sets ps back to "5" before sending, so the reload still asks for
			// five comments.
			discoverCommentParams.ps = "1";
			doLoadCommentList(discoverCommentParams);
		}
		// The share helper gets every activity result, whatever the result code.
		if (share != null) {
			share.onActivityResult(requestCode, resultCode, data);
		}
	}

	DiscoverUpDb.UpDb state_has_eat, state_want_eat;
	String has_eat_num_s, want_eat_num_s;

	@Override
	public void onSingleTouch() {
		openPicListUI();
	}

	List<Image> image;
	private MuliPic muliPic;

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver();
	}

	Reciever reciever;

	/**
	 * The receiver is created and registered once, on the first resume, and stays registered
	 * until destroy.
	 */
	private void registerReceiver() {

		// The null check keeps the receiver registered once across repeated onResume calls.
		if (reciever != null) {
			return;
		}
		reciever = new Reciever();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.smitch.uploadIntentService");
		registerReceiver(reciever, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegister();
	}

	private void unRegister() {

		unregisterReceiver(reciever);
	}

	/**
	 * 接收图片发送广播
	 */
	public class Reciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with from == 3 are handled. Type -3 and -2 report comment and
			// picture failures, type 2 a picture success, and type 3 a comment success that also
			// reloads the preview; any other type is logged.
			int from = intent.getIntExtra("from", -1);
			if (from == 3) {
				int state = intent.getIntExtra("type", 0);
				switch (state) {
				case -3:
					ToastUtils.show(context, R.string.comment_fail);
					break;
				case 2:
					ToastUtils.show(context, R.string.comment_pic_suc);
					break;
				case 3:
					ToastUtils.show(context, R.string.comment_suc);
					doLoadCommentList(discoverCommentParams);
					break;
				case -2:
					ToastUtils.show(context, R.string.comment_pic_fail);
					break;
				default:
					LogPrint.iPrint(this, "discover", "err, state=" + state);
					return;
				}

			}
		}
	}
}
