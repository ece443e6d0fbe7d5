/*
 * Shows the signed-in user's notifications. On the first window focus it fills totalList from the
 * local tb_news table for the user's id, then asks the server for the list. Each server item is
 * written into tb_news and put at the front of totalList. totalList is the adapter's own list, so
 * every change is followed by notifyDataSetChanged. The swipe gesture repeats the server request,
 * and tapping an item opens the page its extras code names and clears its local unread mark.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_news;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.News.Extras;
import com.Lorritia.TubbanClient.Gson.News.Gson_news;
import com.Lorritia.TubbanClient.Gson.News.NewsList;
import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;
import com.Lorritia.TubbanClient.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *通知界面
 */
public class ActivityNews extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    //标题栏的view
    private LinearLayout linear_back;
    private List<NewsList> list;
    private Adapter_ListView_news adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private XListView xListView;




    //内容(无)界面
    private RelativeLayout relative_nocontent;
    private ImageView imageView_nocontent;
    private TextView textView_nocontent;

    //载入界面
    private RelativeLayout relative_loading;
    private ImageView LoadImageView;
    private AnimationDrawable animationDrawable;
    private TextView textView_title;
    private List<NewsList> totalList;

    private String uid;

    /**
     * Makes the focus handler load data only the first time the window gains focus.
     */
    private Boolean isFirst = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus&&isFirst){
            //第一次进入，显示载入界面
            isFirst=false;
            // The overlay only covers the local load, because updateLoacaNews hides it again when
            // it finishes. The network request then runs, and its onFinish hides the overlay too.
            relative_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
            updateLoacaNews();
            loadNetData(1); // 获取网络数据
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_usernews);

        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title= (TextView) findViewById(R.id.textview_lineartitlebar_title);

        relative_nocontent = (RelativeLayout) findViewById(R.id.relative_nocontent);
        imageView_nocontent = (ImageView) findViewById(R.id.imageview_no_content);
        textView_nocontent = (TextView) findViewById(R.id.textview_no_content);
        textView_nocontent.setText(R.string.nonews);
        imageView_nocontent.setBackgroundResource(R.drawable.icon_nonews);

        relative_loading = (RelativeLayout) findViewById(R.id.relative_loading);
        LoadImageView = (ImageView) findViewById(R.id.loadingImageView);
        animationDrawable = (AnimationDrawable) LoadImageView.getBackground();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNetData(1);
            }
        });
        xListView = (XListView) findViewById(R.id.listview);
        // The list's own pull gestures are turned off, and refreshing goes through the surrounding
        // SwipeRefreshLayout.
        xListView.setPullLoadEnable(false);
        xListView.setAutoLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setIsPull(false);
        xListView.setRefreshTime(CommonUtil.getTime());

        list = new ArrayList<>();
        totalList = new ArrayList<>();
        // The adapter reads totalList directly, so entries added to it show after
        // notifyDataSetChanged.
        adapter = new Adapter_ListView_news(totalList, this);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(this);
    }

    private void updateLoacaNews(){
        // The user id comes from the login JSON stored in shared preferences. It is also kept in
        // uid for the inserts in loadNetData.
        String userInfo = MyApplication.getSharePrefsData("1.1.3UserInfo");
        Gson_Login gson_login = MyApplication.gson.fromJson(userInfo, Gson_Login.class);
        uid = gson_login.getData().getUser().getId();
        List<Map<String,Object>> maps = MyApplication.sqLiteOpenHelper.selectList("select * from tb_news where uid=?", new String[]{uid});
        // Rows are walked from last to first, so totalList holds them in the opposite order to the
        // query result. Every stored item starts with the local read mark "1".
        for(int i = maps.size()-1; i >= 0; i--){
            NewsList params = new NewsList();
            params.setRead(maps.get(i).get("read").toString());
            params.set_id(maps.get(i).get("_id").toString());
            String sExtras = maps.get(i).get("extra").toString();
            Extras extras = MyApplication.gson.fromJson(sExtras,Extras.class);
            params.setExtra(extras);
            params.setSender(maps.get(i).get("sender").toString());
            params.setText(maps.get(i).get("text").toString());
            params.setTime(maps.get(i).get("time").toString());
            params.setTitle(maps.get(i).get("title").toString());
            params.setLocalRead("1");
            totalList.add(params);
        }
        // Hides the loading overlay right after the local rows are added.
        relative_loading.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.news);
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_titlebar_back:
                this.finish();
                break;
        }
    }

    /**
     * "10", the offset and "0" are passed as strings to RequestHelper.getNotificationsList. Both
     * the first load and the swipe handler use offset 1.
     */
    private void loadNetData(int offset){
        NetManager.getNotificationsList(RequestHelper.getNotificationsList("10",""+offset,"0"), new NetClientHandler(this){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Gson_news gson_news = MyApplication.gson.fromJson(response,Gson_news.class);
                // list holds only the latest response, while totalList keeps earlier entries, so
                // this method only ever adds to totalList.
                list.clear();
                list.addAll(gson_news.getData().getList());
                // The loop stores item i in tb_news but prepends item size-i-1. For a response
                // [A,B,C] it inserts C, B, A into the table, and totalList becomes [C,B,A, then
                // the old entries], reversing the server order.
                for(int i = list.size()-1; i >= 0; i--){
                    Log.d("getNotificationsList",list.get(i).getExtra().toString());
                    Boolean ret = MyApplication.sqLiteOpenHelper.execData("insert into tb_news(sender, title, read, text, extra, time, _id, uid) values(?,?,?,?,?,?,?,?)", new Object[]{list.get(i).getSender(), list.get(i).getTitle(), list.get(i).getRead(), list.get(i).getText(), list.get(i).getExtra().toString(), list.get(i).getTime(), list.get(i).get_id(), uid});
                    totalList.add(0, list.get(list.size()-i-1));
                }
                // The no-content view shows only while totalList is empty after the merge.
                if(totalList.size()==0){
                    relative_nocontent.setVisibility(View.VISIBLE);
                }else{
                    relative_nocontent.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
                relative_loading.setVisibility(View.GONE);
                animationDrawable.stop();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of totalList indexes, so tapping position 1 reads
        // totalList[0].
        Extras extras = totalList.get(position - 1).getExtra();
        // A null code becomes "", which matches no branch, so the tap only updates the read mark.
        String code = extras.getCode() == null ? "" : extras.getCode();
        Log.d("getNotificationsList",code);
        // Each known code opens a different page with request code 1. Taken orders go to
        // ActivityOrderDetail with the id under "order". Consumed and paid orders go to
        // MorderDetail with status 1, and refunds with status 5, each with the id under "id". Gift
        // and coupon codes open PackageDeals and Coupon without extras.
        if(code.equals("push_rorder_taken")){
            Bundle bundle=new Bundle();
            bundle.putString("order",extras.getOrder_id());
            SwitchPageHelper.startOtherActivityForResult(ActivityNews.this, ActivityOrderDetail.class, bundle, 1);
        }else if(code.equals("push_morder_consumed")){
            Bundle bundle=new Bundle();
            bundle.putInt("status",1);
            Log.d("getNotificationsList",extras.getOrder_id());
            bundle.putString("id",extras.getOrder_id());
            SwitchPageHelper.startOtherActivityForResult(ActivityNews.this, MorderDetail.class, bundle, 1);
        }else if(code.equals("push_get_gift")){
            SwitchPageHelper.startOtherActivityForResult(ActivityNews.this, PackageDeals.class, null, 1);
        }else if(code.equals("push_get_coupon")){
            SwitchPageHelper.startOtherActivityForResult(ActivityNews.this, Coupon.class, null, 1);
        }else if(code.equals("push_refund_accept")){
            Bundle bundle=new Bundle();
            bundle.putInt("status",5);
            bundle.putString("id",extras.getOrder_id());
            SwitchPageHelper.startOtherActivityForResult(ActivityNews.this, MorderDetail.class, bundle, 1);
        }else if(code.equals("push_morder_payed")){
            Bundle bundle=new Bundle();
            bundle.putInt("status",1);
            bundle.putString("id",extras.getOrder_id());
            SwitchPageHelper.startOtherActivityForResult(ActivityNews.this, MorderDetail.class, bundle, 1);
        }
       // Only a local mark of "2" is changed, to "1", after which the list is redrawn. Any other
       // value is left as it is.
       if(totalList.get(position - 1).getLocalRead().equals("2")){
           totalList.get(position - 1).setLocalRead("1");
           adapter.notifyDataSetChanged();
       }
    }

}
