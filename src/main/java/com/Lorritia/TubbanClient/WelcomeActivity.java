/*
 * Shows the first-launch city picker. initData loads the common-info JSON from shared preferences
 * or, if none is stored, reads the bundled "commenInfo" asset and saves it there. addListData
 * parses that JSON and fills the grid with up to eight cities whose hot flag is not "0". Tapping a
 * city rewrites the tb_city table so that city becomes the current one, then opens MainActivity
 * and finishes; the search and more-city buttons open SwitchCity only if common info was loaded.
 * initData uses the grid set in initView, so initView must run first.
 */
package com.Lorritia.TubbanClient;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.TestActivity.switchCity.SwitchCity;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 类描述：这是首次打开应用程序跳转的页面，在这个页面，
 * 用户可以选择定位取得当前所在城市信息或者手动获取
 * 更多城市信息
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    //首次搜索城市到自动定位的按钮
    private LinearLayout linear_switchcity;
    private LinearLayout linear_morecity;
    private EditText editText_cityname;
    private GridView gridView;
    /**
     * Common-info JSON text; it stays empty when neither preferences nor the asset supply it, and
     * then onClick shows a toast instead of opening SwitchCity.
     */
    private String commenInfo;
    private List<Map<String, String>> list; //热门城市列表
    private List<Map<String, String>> littleList;  //截取长度（8）的热门城市列表
    private SimpleAdapter adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_welcome);
        linear_switchcity = (LinearLayout) findViewById(R.id.linear_search_firstIn_city);
        gridView = (GridView) findViewById(R.id.gridview_firstIn);
        linear_morecity = (LinearLayout) findViewById(R.id.linear_firstIn_morecity);
    }


    @Override
    public void initData() {
        littleList=new ArrayList<>();
        // Only the "name" key is displayed; lon, lat, id, hot and country_id stay in each map for
        // the item click handler.
        adapter=new SimpleAdapter(this,littleList,R.layout.item_firstin_cityname,new String[]{"name"},new int[]{R.id.textview_firstin_cityname});
        gridView.setAdapter(adapter);
        commenInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        if (!CommonUtil.isEmpty(commenInfo)) {
            addListData(commenInfo);
        } else {
            try {
                // Reached when preferences hold no common info; the asset is read in chunks into
                // one string, which is stored in preferences so later launches take the branch
                // above.
                InputStream is = getResources().getAssets().open("commenInfo", MODE_PRIVATE);
                byte[] buffer = new byte[8224];
                StringBuilder sb = new StringBuilder();
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    sb.append(new String(buffer, 0, len));
                }
                commenInfo = sb.toString();
                MyApplication.updataSharePrefsData(BuildConfig.COMMENINFO,commenInfo);
                addListData(commenInfo);
                is.close();
            } catch (IOException e) {
                // If opening or reading throws, commenInfo keeps the empty value from preferences,
                // so the grid stays empty.
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the same common info over the network. On success it decodes the body as UTF-8,
     * stores it in preferences and adds cities; on failure it shows a toast with the status code.
     */
    private void loadNetPullInfo(){
        NetManager.pullBusinessCommenInfo(-1, 0, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String info=new String(responseBody,"UTF-8");
                    MyApplication.updataSharePrefsData(BuildConfig.COMMENINFO,info);//将获取的通用信息存入本地
                    addListData(info);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(WelcomeActivity.this, "网络错误"+statusCode);
            }
        });
    }


    /**
     * Appends without clearing, in the JSON's city order, skipping hot "0" and adding nothing once
     * eight entries exist; e.g. hot flags "1", "0", "2" add the first and third cities. A second
     * call adds only while fewer than eight are present.
     */
    private void addListData(String info){
        Gson_commenInfo gson_commenInfo= MyApplication.gson.fromJson(info,Gson_commenInfo.class);
        for (int i = 0; i < gson_commenInfo.getData().getCity().size(); i++) {
            if(!gson_commenInfo.getData().getCity().get(i).getHot().equals("0")&&littleList.size()<8){
                Map<String,String> map=new HashMap<>();
                map.put("lon",gson_commenInfo.getData().getCity().get(i).getLon());
                map.put("lat",gson_commenInfo.getData().getCity().get(i).getLat());
                map.put("id",gson_commenInfo.getData().getCity().get(i).getId());
                map.put("name",gson_commenInfo.getData().getCity().get(i).getName());
                map.put("hot",gson_commenInfo.getData().getCity().get(i).getHot());
                map.put("country_id",gson_commenInfo.getData().getCity().get(i).getCountry_id());
                littleList.add(map);
            }
        }
        // Needed because littleList is the adapter's backing list and was changed directly.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void setListener() {
//gridview的item点击事件，就是选择一个已有的城市
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletes first so the insert below replaces any earlier row with the same id
                // instead of adding a second one. Earlier cities become history; the new row's
                // info column is set to BuildConfig.CURRENTCITY.
                MyApplication.sqLiteOpenHelper.execData("delete from tb_city where id=?",new Object[]{littleList.get(position).get("id")});
                MyApplication.sqLiteOpenHelper.execData("update tb_city set info=?",new Object[]{BuildConfig.HISTORYCITY});
                Boolean b=MyApplication.sqLiteOpenHelper.execData("insert into tb_city(lat, hot, lon, id, name, country_id, info) values(?,?,?,?,?,?,?)",
                new Object[]{littleList.get(position).get("lat"),littleList.get(position).get("hot"),littleList.get(position).get("lon"),
                        littleList.get(position).get("id"),littleList.get(position).get("name"),littleList.get(position).get("country_id"), BuildConfig.CURRENTCITY});
                // MainActivity opens only when execData reports that the insert succeeded; finish
                // ends this page so back does not return to it.
                if(b){
                    SwitchPageHelper.startOtherActivity(WelcomeActivity.this, MainActivity.class);
                    finish();
                }
            }
        });
        linear_morecity.setOnClickListener(this);
        linear_switchcity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons take the same path.
        switch (v.getId()){
            case R.id.linear_search_firstIn_city:
            case R.id.linear_firstIn_morecity:
                if (!CommonUtil.isEmpty(commenInfo)) {//判断是否有通用信息
                    SwitchPageHelper.startOtherActivity(WelcomeActivity.this, SwitchCity.class);
                } else {
                    Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
