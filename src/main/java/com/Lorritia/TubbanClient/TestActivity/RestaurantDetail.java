/*
 * Shows one restaurant, identified by the uuid extra, with its actions. Content stays hidden until
 * the first window focus starts two Volley requests: the detail response fills every section
 * through showDetail and sets isPrepared, and the group-deal response refills mealList in place
 * behind its adapter. Click handlers other than back read business, so they wait on isPrepared.
 * The favourite toggle posts through NetManager and keeps isCollection in step. A login event, a
 * comment-list result and a successful comment-upload broadcast each reload the detail.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_GrouponByRes;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.User_login;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.GrouponByRes.Gson_Groupon;
import com.Lorritia.TubbanClient.Gson.GrouponByRes.Mealdata;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Gson.ResDetail.Business;
import com.Lorritia.TubbanClient.Gson.ResDetail.Cuisine_style;
import com.Lorritia.TubbanClient.Gson.ResDetail.Gson_ResDetail;
import com.Lorritia.TubbanClient.Gson.ResDetail.Image;
import com.Lorritia.TubbanClient.Gson.ResDetail.Recommend_dishes;
import com.Lorritia.TubbanClient.Helper.CallPhone;
import com.Lorritia.TubbanClient.Helper.CoverHelper;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.MyView.DealErrorPop;
import com.Lorritia.TubbanClient.MyView.MyListView;
import com.Lorritia.TubbanClient.MyView.ReboundScrollView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.javabean.share.ShareLogic;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * 餐厅详情
 */
public class RestaurantDetail extends BaseActivity implements View.OnClickListener {

    /**
     * ui
     */
    private LinearLayout linear_back, linear_collection, linear_share, linear_maps, linear_phone;
    private LinearLayout linear_recommend, linear_dishes, linear_groupon, linear_comments, linear_writecomment, linear_error;
    private LinearLayout linear_pics, linear_score;
    private RelativeLayout relative_collection_share;
    private ImageView imageView_cover, imageView_collection, share;
    private TextView textView_title, textView_picnum, textView_name, textView_name_en, textView_score, textView_priceavg;
    private TextView textView_cuisine, textView_address, textView_phone, textView_description, textView_comments;
    private TextView textView_groupon;
    private MyListView listView_groupon;
    private ReboundScrollView scrollView;
    private DealErrorPop dealErrorPop;
    /**
     * Kept in a field so onActivityResult can forward results to the open share UI.
     */
    ShareLogic shareLogic;

    /**
     * data
     */
    private String uuid;
    /**
     * Last parsed detail response; showDetail reads the restaurant styles and recommended dishes
     * from it.
     */
    private Gson_ResDetail gson_resDetail;
    /**
     * Null until the first successful detail load; click handlers that use it are guarded by
     * isPrepared.
     */
    private Business business;
    /**
     * Rebuilt by showDetail and passed as JSON to the picture list.
     */
    private List<Image> pics = new LinkedList<Image>();
    /**
     * The same list object the group-deal adapter shows; it is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private List<Mealdata> mealList;
    private Adapter_ListView_GrouponByRes grouponAdapter;
    private boolean isPrepared = false;
    /**
     * Local favourite state: set from has_like on each detail load and from the requested type
     * after a successful toggle.
     */
    private boolean isCollection = false;
    /**
     * True until the first focus starts loading; the login event checks it so it doesn't fetch
     * before that.
     */
    private boolean isFirst = true;
    /**
     * The string "true" means logged in; it is read again before each use because login can change
     * while the page is open.
     */
    private String isLogin = "";
    /**
     * Created once and reused; registered in onResume and unregistered in onPause.
     */
    Reciever reciever;

    @Override
    public void initView() {
        setContentView(R.layout.activity_restaurant_detail);
        // The starting intent must carry extras with "uuid"; it keys the detail, deals, favourite
        // and error-report requests.
        uuid = getIntent().getExtras().getString("uuid");
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        relative_collection_share = (RelativeLayout) findViewById(R.id.relative_collection_share);
        linear_collection = (LinearLayout) findViewById(R.id.linear_collection);
        imageView_collection = (ImageView) findViewById(R.id.imageview_collection);
        linear_share = (LinearLayout) findViewById(R.id.linear_share);
        share = (ImageView) findViewById(R.id.share);
        scrollView = (ReboundScrollView) findViewById(R.id.scrollview_resdetail);
        imageView_cover = (ImageView) findViewById(R.id.imageview_resdetail_cover);
        textView_picnum = (TextView) findViewById(R.id.textview_resdetail_picnum);
        linear_pics = (LinearLayout) findViewById(R.id.linear_resdetail_pics);
        textView_name = (TextView) findViewById(R.id.textview_resdetail_name);
        textView_name_en = (TextView) findViewById(R.id.textview_resdetail_name_en);
        linear_score = (LinearLayout) findViewById(R.id.linear_score);
        textView_score = (TextView) findViewById(R.id.textview_resdetail_score);
        textView_priceavg = (TextView) findViewById(R.id.textview_resdetail_priceavg);
        textView_cuisine = (TextView) findViewById(R.id.textview_resdetail_cuisine);
        linear_maps = (LinearLayout) findViewById(R.id.linear_maps);
        textView_address = (TextView) findViewById(R.id.textview_res_address);
        linear_phone = (LinearLayout) findViewById(R.id.linear_phone);
        textView_phone = (TextView) findViewById(R.id.textview_resdetail_phone);
        linear_recommend = (LinearLayout) findViewById(R.id.linear_resdetail_recommend);
        linear_dishes = (LinearLayout) findViewById(R.id.linear_resdetail_dishes);
        linear_groupon = (LinearLayout) findViewById(R.id.linear_resdetail_groupon);
        textView_groupon = (TextView) findViewById(R.id.textview_resdetail_groupon);
        listView_groupon = (MyListView) findViewById(R.id.listview_resdetail_groupon);
        textView_description = (TextView) findViewById(R.id.textview_resdetail_description);
        linear_comments = (LinearLayout) findViewById(R.id.linear_resdetail_comments);
        textView_comments = (TextView) findViewById(R.id.textview_resdetail_comments);
        linear_writecomment = (LinearLayout) findViewById(R.id.linear_resdetail_writecomment);
        linear_error = (LinearLayout) findViewById(R.id.linear_resdetail_error);
        // 数据返回前不显示内容
        scrollView.setVisibility(View.GONE);
        // Paired with unregister in onDestroy, so login events reach the page for its whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        textView_title.setText("餐厅详情");
        relative_collection_share.setVisibility(View.VISIBLE);
        share.setImageResource(R.drawable.share_icon);
        isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
        // The adapter is bound to an empty list now; loadMeals fills it later.
        mealList = new LinkedList<Mealdata>();
        grouponAdapter = new Adapter_ListView_GrouponByRes(mealList, this);
        listView_groupon.setAdapter(grouponAdapter);
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        linear_collection.setOnClickListener(this);
        linear_share.setOnClickListener(this);
        imageView_cover.setOnClickListener(this);
        linear_maps.setOnClickListener(this);
        linear_phone.setOnClickListener(this);
        linear_recommend.setOnClickListener(this);
        linear_comments.setOnClickListener(this);
        linear_writecomment.setOnClickListener(this);
        linear_error.setOnClickListener(this);
        listView_groupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes mealList directly, since the adapter shows that list.
                bundle.putString("id", mealList.get(position).getId());
                SwitchPageHelper.startOtherActivity(RestaurantDetail.this, Groupon_Detail.class, bundle);
            }
        });
    }

    /**
     * 首次获得焦点时加载
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirst is cleared before loading, so later focus gains (returning from other pages or
        // dialogs) don't fetch again.
        if (hasFocus && isFirst) {
            isFirst = false;
            loadDetail();
            loadMeals();
        }
    }

    /**
     * 餐厅详情
     */
    private void loadDetail() {
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_RESTAURANT_DETAIL) + RequestHelper.getRestaurantsDetail(uuid);
        // The dialog is hidden in both the success and error callbacks.
        CustomProgressDialog.showDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("API_RESTAURANT_DETAIL", s);
                CustomProgressDialog.hideDialog();
                gson_resDetail = MyApplication.gson.fromJson(s, Gson_ResDetail.class);
                // Code "0" means success. Any other code only toasts; on the first load the
                // content then stays hidden and isPrepared stays false.
                if (gson_resDetail.getCode().equals("0")) {
                    business = gson_resDetail.getData().getBusiness();
                    isPrepared = true;
                    scrollView.setVisibility(View.VISIBLE);
                    showDetail();
                } else {
                    Toast.makeText(RestaurantDetail.this, getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("API_RESTAURANT_DETAIL", "error");
                CustomProgressDialog.hideDialog();
                Toast.makeText(RestaurantDetail.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        MyApplication.requestQueue.add(stringRequest);
    }

    /**
     * 餐厅的团购
     */
    private void loadMeals() {
        // No dialog here, and a network error is only logged, leaving the section as it was.
        String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_RESTAURANT_MEALS) + RequestHelper.getMeals(uuid);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("API_RESTAURANT_MEALS", s);
                Gson_Groupon gson_groupon = MyApplication.gson.fromJson(s, Gson_Groupon.class);
                // Cleared before the check, so a failed or empty response both empties the list
                // and hides the section.
                mealList.clear();
                if (gson_groupon.getCode().equals("0") && !CommonUtil.isEmpty(gson_groupon.getData())) {
                    mealList.addAll(gson_groupon.getData());
                    // The header shows the deal count in parentheses, e.g. 3 deals give "团购(3)".
                    textView_groupon.setText("团购(" + mealList.size() + ")");
                    linear_groupon.setVisibility(View.VISIBLE);
                } else {
                    linear_groupon.setVisibility(View.GONE);
                }
                grouponAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("API_RESTAURANT_MEALS", "error");
            }
        });
        MyApplication.requestQueue.add(stringRequest);
    }

    private void showDetail() {
        // 封面及图片
        pics = CommonUtil.getImage(business.getImage(), business.getCover());
        // The large cover loads only when a cover id exists; the layout's own image stays
        // otherwise.
        if (!CommonUtil.isEmpty(business.getCover())) {
            Picasso.with(this).load(CoverHelper.getCoverString_400(business.getCover()))
                    .placeholder(R.drawable.default_sm).error(R.drawable.default_sm).into(imageView_cover);
        }
        // The picture-count label is hidden when there are no pictures.
        textView_picnum.setText(pics.size() + "张");
        textView_picnum.setVisibility(pics.size() > 0 ? View.VISIBLE : View.GONE);
        // Old thumbnails are removed so a reload doesn't duplicate them.
        linear_pics.removeAllViews();
        int size = CommonUtil.dip2px(70);
        // Each thumbnail is a 70 dp square with a 6 dp right margin and opens the picture list at
        // its own index. The strip's parent is shown only with more than one picture, so with a
        // single picture only the cover leads to it.
        for (int i = 0; i < pics.size(); i++) {
            final int pos = i;
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = CommonUtil.dip2px(6);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // RGB_565 uses 2 bytes per pixel instead of 4, halving memory for the thumbnails.
            Picasso.with(this).load(CoverHelper.getCoverString_120(pics.get(i).getUuid())).config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.default_sm).error(R.drawable.default_sm).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPicList(pos);
                }
            });
            linear_pics.addView(imageView);
        }
        ((View) linear_pics.getParent()).setVisibility(pics.size() > 1 ? View.VISIBLE : View.GONE);

        // The Chinese name is preferred and the original name is the fallback; the second line
        // always shows the original name.
        textView_name.setText(CommonUtil.isEmpty(business.getName_cn()) ? business.getName() : business.getName_cn());
        textView_name_en.setText(business.getName());

        // 星级：截断后的分数之上的星置灰
        int iscore = 0;
        // Score "3.7" truncates to 3, so stars 1..3 are orange and 4..5 grey. An empty score gives
        // 0, making all five grey and leaving the score text untouched. linear_score needs at
        // least five ImageView children.
        if (!CommonUtil.isEmpty(business.getScore())) {
            iscore = (int) Double.parseDouble(business.getScore());
            textView_score.setText(business.getScore() + "分");
        }
        for (int i = 5; i > 0; i--) {
            ((ImageView) linear_score.getChildAt(i - 1)).setImageResource(i > iscore ? R.drawable.rating_no : R.drawable.rating_orange);
        }

        String price = business.getPrice_avg();
        // An empty or zero average price hides the line; otherwise it reads price, currency name,
        // then "/" and the per-person word.
        if (CommonUtil.isEmpty(price) || Double.parseDouble(price) == 0) {
            textView_priceavg.setVisibility(View.GONE);
        } else {
            textView_priceavg.setVisibility(View.VISIBLE);
            textView_priceavg.setText("人均 " + price + getCurrencyName(business.getCurrency_id()) + "/" + getString(R.string.human));
        }

        // Style names are joined with spaces and then trimmed, so ["A","B"] gives "A B"; the line
        // is hidden when there are none.
        String cuisine = "";
        if (gson_resDetail.getData().getRestaurant() != null
                && !CommonUtil.isEmpty(gson_resDetail.getData().getRestaurant().getCuisine_style())) {
            for (Cuisine_style style : gson_resDetail.getData().getRestaurant().getCuisine_style()) {
                cuisine += style.getName() + " ";
            }
        }
        textView_cuisine.setText(cuisine.trim());
        textView_cuisine.setVisibility(cuisine.length() > 0 ? View.VISIBLE : View.GONE);

        textView_address.setText(business.getAddress());
        textView_phone.setText(business.getPhone());
        textView_description.setText(CommonUtil.isEmpty(business.getDescription_cn()) ? business.getDescription() : business.getDescription_cn());
        // A missing comment count shows as 0.
        textView_comments.setText(getString(R.string.grade_title) + "(" + (CommonUtil.isEmpty(business.getComment_num()) ? "0" : business.getComment_num()) + ")");

        showDishes(gson_resDetail.getData().getRecommend_dishes());
        initCollection();
    }

    /**
     * 推荐菜：中文名，没有则显示原名；价格带货币及份量
     */
    private void showDishes(List<Recommend_dishes> dishes) {
        // Cleared first so a reload replaces rather than appends; no dishes leaves the section
        // empty.
        linear_dishes.removeAllViews();
        if (CommonUtil.isEmpty(dishes)) {
            return;
        }
        // The currency name is looked up once for the whole list.
        String currencyName = getCurrencyName(business.getCurrency_id());
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Recommend_dishes dish : dishes) {
            View view = inflater.inflate(R.layout.item_resdetail_dish, linear_dishes, false);
            TextView name = (TextView) view.findViewById(R.id.textview_dish_name);
            TextView price = (TextView) view.findViewById(R.id.textview_dish_price);
            // The localized name is preferred and the plain name is the fallback.
            name.setText(CommonUtil.isEmpty(dish.getName_i18n()) ? dish.getName() : dish.getName_i18n());
            String unit = "";
            if (!CommonUtil.isEmpty(dish.getPrice_unit())) {
                // With unit "pcs", a price_num of "2" gives "/2pcs", while an empty or "1" count
                // gives "/pcs"; with no unit nothing is appended.
                unit = "/" + (CommonUtil.isEmpty(dish.getPrice_num()) || dish.getPrice_num().equals("1") ? "" : dish.getPrice_num()) + dish.getPrice_unit();
            }
            price.setText(dish.getPrice() + currencyName + unit);
            linear_dishes.addView(view);
        }
    }

    /**
     * 公共信息中按id查货币名
     */
    private String getCurrencyName(String currency_id) {
        // The common-info JSON is parsed again on each call; an empty string or id gives "".
        String commenInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        if (CommonUtil.isEmpty(commenInfo) || CommonUtil.isEmpty(currency_id)) {
            return "";
        }
        Gson_commenInfo gson_commenInfo = MyApplication.gson.fromJson(commenInfo, Gson_commenInfo.class);
        // Returns the name of the first currency whose id matches, and only when the stored
        // response code is "0".
        if (gson_commenInfo.getCode().equals("0")) {
            for (Currency currency : gson_commenInfo.getData().getCurrency()) {
                if (currency_id.equals(currency.getId())) {
                    return currency.getName();
                }
            }
        }
        return "";
    }

    private void initCollection() {
        isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
        // A logged-out user always sees the unchecked icon, whatever has_like says.
        isCollection = "true".equals(isLogin) && "1".equals(business.getHas_like());
        imageView_collection.setImageResource(isCollection ? R.drawable.icon_collection_checked : R.drawable.icon_collection_unchecked);
    }

    @Override
    public void onClick(View v) {
        isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
        // Back works even before the data has arrived.
        if (v.getId() == R.id.linear_titlebar_back) {
            finish();
            return;
        }
        // Every other action reads business, so it waits for a successful detail load.
        if (!isPrepared) {
            Toast.makeText(this, "网络加载异常", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.linear_collection:
                // A logged-out tap opens the login page instead of toggling.
                if ("true".equals(isLogin)) {
                    // 餐厅收藏 1，取消收藏 4
                    setCollectionStatus(isCollection ? "4" : "1");
                } else {
                    SwitchPageHelper.startOtherActivity(this, login.class);
                }
                break;
            case R.id.linear_share:
                doShare();
                break;
            case R.id.imageview_resdetail_cover:
                openPicList(0);
                break;
            case R.id.linear_maps:
                // The map page gets the coordinates as strings plus the Chinese name.
                bundle.putString("lon", business.getLon());
                bundle.putString("lat", business.getLat());
                bundle.putString("restaurant", business.getName_cn());
                SwitchPageHelper.startOtherActivity(this, GoogleMaps.class, bundle);
                break;
            case R.id.linear_phone:
                CallPhone.call(this, business.getPhone());
                break;
            case R.id.linear_resdetail_recommend:
                bundle.putString("business_uuid", business.getUuid());
                bundle.putString("currency_id", business.getCurrency_id());
                bundle.putString("menu_num", business.getMenu_num());
                SwitchPageHelper.startOtherActivity(this, RecommendMenu.class, bundle);
                break;
            case R.id.linear_resdetail_comments:
                bundle.putString("business_uuid", business.getUuid());
                // Request code 1 is matched in onActivityResult to reload the comment count.
                SwitchPageHelper.startOtherActivityForResult(this, ActivityCommentList.class, bundle, 1);
                break;
            case R.id.linear_resdetail_writecomment:
                if ("true".equals(isLogin)) {
                    // This page takes the restaurant id under the key "uuid", where the other
                    // pages use "business_uuid".
                    bundle.putString("uuid", business.getUuid());
                    SwitchPageHelper.startOtherActivity(this, ActivityEditComment.class, bundle);
                } else {
                    SwitchPageHelper.startOtherActivity(this, login.class);
                }
                break;
            case R.id.linear_resdetail_error:
                showErrorPop();
                break;
        }
    }

    private void openPicList(int pos) {
        // Without pictures nothing opens.
        if (CommonUtil.isEmpty(pics)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The picture list gets the images as JSON plus the start index.
        bundle.putString("response", MyApplication.gson.toJson(pics));
        bundle.putInt("pos", pos);
        SwitchPageHelper.startOtherActivity(this, ActivityPicList.class, bundle);
    }

    /**
     * 报错：选中的原因带到报错页
     */
    private void showErrorPop() {
        // Any click dismisses the popup. Every clicked view other than the header is cast to
        // TextView, and its text is sent as the reason with the restaurant uuid.
        dealErrorPop = new DealErrorPop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealErrorPop.dismiss();
                if (v.getId() != R.id.pop_head_layout) {
                    Bundle bundle = new Bundle();
                    bundle.putString("value", ((TextView) v).getText().toString());
                    bundle.putString("uuid", uuid);
                    SwitchPageHelper.startOtherActivity(RestaurantDetail.this, ErrorFeedback.class, bundle);
                }
            }
        });
        // Anchored to the page's root content and shown at the bottom.
        dealErrorPop.showAtLocation((View) findViewById(R.id.linear_content_resdetail), Gravity.BOTTOM, 0, 0);
    }

    private void doShare() {
        // A fresh share object is made for each share and kept in the field for onActivityResult.
        shareLogic = new ShareLogic(this, R.id.linear_content_resdetail);
        shareLogic.setShareURL(business.getShare_url());
        shareLogic.setTitle(business.getName_cn());
        shareLogic.setImage(CoverHelper.getCoverString(business.getCover()));
        shareLogic.setContent(business.getDescription_cn());
        shareLogic.showUI();
    }

    private void setCollectionStatus(final String type) {
        // type is "1" to add a favourite and "4" to remove one.
        NetManager.postResCollection(RequestHelper.resOpreate(type, uuid), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    Gson_tubban gson_tubban = MyApplication.gson.fromJson(result, Gson_tubban.class);
                    if (gson_tubban.getCode().equals("0")) {
                        // On success, the state follows the requested type rather than a server
                        // value: "1" checks the icon and "4" unchecks it.
                        isCollection = type.equals("1");
                        imageView_collection.setImageResource(isCollection ? R.drawable.icon_collection_checked : R.drawable.icon_collection_unchecked);
                        ToastUtils.show(RestaurantDetail.this, isCollection ? getString(R.string.collection_success) : "取消收藏");
                    } else if (gson_tubban.getCode().equals("-2")) {
                        // Code "-2" opens the login page instead of showing an error.
                        SwitchPageHelper.startOtherActivity(RestaurantDetail.this, login.class);
                    } else {
                        Toast.makeText(RestaurantDetail.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(RestaurantDetail.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 登录后重新加载，收藏状态随用户变化
     */
    @Subscribe
    public void onEventMainThread(User_login user_login) {
        // Before the first focus nothing has loaded, and that first load will already reflect the
        // new login.
        if (!isFirst) {
            loadDetail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The comment-list reload runs only for request code 1 with RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        // 评论列表里发表过评论，刷新评论数
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadDetail();
        }
        // Every result is forwarded, so share callbacks arrive whatever the request code.
        if (shareLogic != null) {
            shareLogic.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and paired with the unregister in onPause.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(reciever);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 评论上传结果，只在本页在前台时接收
     */
    private void registerReceiver() {
        // The same receiver instance is reused across resumes.
        if (reciever == null)
            reciever = new Reciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.smitch.uploadIntentService");
        registerReceiver(reciever, intentFilter);
    }

    /**
     * Receives comment-upload results through the action registered in registerReceiver.
     */
    public class Reciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // from 1: 餐厅评论
            if (intent.getIntExtra("from", -1) == 1) {
                // Type -3 shows the failure toast, and 3 shows success and reloads the detail to
                // refresh the comment count; a missing type reads as 0 and, like any other value,
                // is ignored.
                switch (intent.getIntExtra("type", 0)) {
                    case -3:
                        ToastUtils.show(context, R.string.comment_fail);
                        break;
                    case 3:
                        ToastUtils.show(context, R.string.comment_suc);
                        loadDetail();
                        break;
                }
            }
        }
    }
}
