/*
 * City picker screen that sorts cities into 29 buckets matching titles: the located city, recently
 * visited cities, up to nine hot cities, then one bucket per pinyin initial A to Z. initData
 * creates the empty buckets. The first time the window gains focus, uploadData parses the cached
 * common info, fills the buckets and hands the adapter one Item per bucket. The located city can
 * arrive later through network callbacks, which add to bucket 0 and call notifyDataSetChanged;
 * this works because each Item holds the bucket list itself.
 */
package com.Lorritia.TubbanClient.TestActivity.switchCity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_SwitchCity;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.LocateCity;
import com.Lorritia.TubbanClient.Helper.LocationHelper;
import com.Lorritia.TubbanClient.Helper.PinyinAPI;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.CountrySwitchCityActivity;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwitchCity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private List<City>[] citys;
    private List<Item> list;//用户数据类型
    private Adapter_ListView_SwitchCity adapter;
    private LinearLayout linear_back;
    private TextView textView_title;
    private City city;
    /**
     * Index 0 is the located city, 1 the recent cities, 2 the hot cities, and 3 to 28 the letters
     * A to Z; the 29 entries match the size of citys.
     */
    private String[] titles = {"定位城市","最近访问城市","热门城市","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    private List<City> totalList;
    private String lon = "";
    private String lat = "";
    private Boolean isprepared = false;
    private TextView country_switch;
    boolean isprepare=false;

    @Override
    public void initView() {
        setContentView(R.layout.activity_switchcity);
        listView = (ListView) findViewById(R.id.myListview_switchcity);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        textView_title.setText("城市选择");
        country_switch = (TextView) findViewById(R.id.country_switch_txt);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        totalList = new ArrayList<>();
        adapter = new Adapter_ListView_SwitchCity(this);
        listView.setAdapter(adapter);
        // One empty bucket per entry in titles; uploadData and the location callbacks add to them.
        citys = new List[29];
        for (int i = 0; i < citys.length; i++) {
            citys[i] = new ArrayList<>();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes repeat, so this flag makes loading and the back-listener setup happen only
        // once, on the first gain of focus.
        if (!isprepare){
            if (hasFocus) {
                MobclickAgent.onEvent(this, getString(R.string.Home_City));
                isprepare=true;
                uploadData();
                linear_back.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setListener() {
        country_switch.setOnClickListener(this);
    }

    private void uploadData() {
        // The common info is JSON cached in shared preferences; if parsing gives null, only a log
        // entry is written and the list stays empty.
        String commenInfo=MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        Gson_commenInfo gson_commenInfo=MyApplication.gson.fromJson(commenInfo,Gson_commenInfo.class);
        if (gson_commenInfo!=null){
            totalList.addAll(gson_commenInfo.getData().getCity());
            // getCurrentCity runs first so that its dialog shows during loading, though its
            // network answer lands later. Recent cities come from the database, and the hot and
            // letter buckets come from totalList.
            getCurrentCity();
            getRecentAccessCity();
            getAllCity();
            int sectionPosition = 0;
            int listPosition = 0;
            Log.d("citylength",citys.length+"");
            // Each bucket becomes one untitled Item, so the list always has 29 rows, empty buckets
            // included; sectionPosition runs from 0 to 28 while listPosition stays 0.
            for (int i = 0; i < citys.length; i++){//为上面的list集合填充值，每组城市一项
                Item item_content = new Item(Item.ITEM, null, citys[i]);//新建一个不带标题的组合类
                item_content.sectionPosition = sectionPosition++;//该组在整体ListView中的索引
                item_content.listPosition = listPosition;
                list.add(item_content);//添加不带标题的组合item实例

            }

            // The Items share the bucket lists, so cities added to bucket 0 later appear after
            // notifyDataSetChanged.
            adapter.setData(list);
        }else {
            LogPrint.iPrint(null,"switchCity","公共信息没有获得");
        }
    }

    /**
     * 功能：拼音首字母归类
     */
    private void getAllCity(){
        for(int i=0;i<totalList.size();i++){
            for(int j=0;j<26;j++){
                // Compares the first pinyin initial with titles[j+3]: a head char of 'B' matches
                // titles[4], so the city goes into citys[4]. A name whose initial matches none of
                // A to Z joins no letter bucket.
                if(PinyinAPI.getPinYinHeadChar(totalList.get(i).getName()).charAt(0)==titles[j+3].charAt(0)){
                    citys[j+3].add(totalList.get(i));
                }
            }
            // Cities with a hot value above 0 fill bucket 2 until it holds 9, so the first nine
            // hot cities in totalList order are kept. A hot value that is not an integer makes
            // parseInt throw NumberFormatException.
            if(Integer.parseInt(totalList.get(i).getHot())>0&&(citys[2].size()<9)){
                citys[2].add(totalList.get(i));

            }
        }


    }

    /**
     * 功能：从数据库中获取最近访问城市
     */
    private void getRecentAccessCity(){
        // Reads every row of tb_city and walks the result backwards, so the last row returned
        // appears first in the recent bucket. Each column is read with toString, so a null column
        // value throws.
        List<Map<String,Object>> mapList=MyApplication.sqLiteOpenHelper.selectList("select * from tb_city",new String[]{});
        City city;
        for (int i=mapList.size()-1;i>=0;i--){
            city=new City();
            city.setHot(mapList.get(i).get("hot").toString());
            city.setId(mapList.get(i).get("id").toString());
            city.setLat(mapList.get(i).get("lat").toString());
            city.setLon(mapList.get(i).get("lon").toString());
            city.setName(mapList.get(i).get("name").toString());
            city.setCountry_id(mapList.get(i).get("country_id").toString());
            citys[1].add(city);
        }
    }
    /**
     * 功能：获取当前城市
     */
    private void getCurrentCity(){//获得当前的所在城市
        // The dialog is hidden on every path below: at once on failure, or later in the network
        // callbacks.
        CustomProgressDialog.showDialog(this);
        // onFail writes the sentinel "200" to both coordinates; onChange is ignored.
        LocationHelper.getLocation(this, new LocationHelper.OnLocationListener() {
            @Override
            public void onSuccess(LocationHelper.LatLon latlon) {
                lon = latlon.lon;
                lat = latlon.lat;
            }

            @Override
            public void onChange(LocationHelper.LatLon latlon) {

            }

            @Override
            public void onFail() {
                lat = "200";
                lon = "200";
            }
        });
        // Placeholder city with id -1, added to bucket 0 when location or the city lookup fails.
        city = new City();
        city.setName("不在服务城市内");
        city.setId("-1");
        // This runs right after getLocation returns: if no callback has run by then, lat and lon
        // are still empty and this failure branch is taken, just as for the "200" sentinel.
        if ((lat.equals("200") && lon.equals("200")) || (lat.equals("") && lon.equals(""))) {
                            /*定位失败*/
            citys[0].add(city);
            CustomProgressDialog.hideDialog();
        } else {
            Log.d("1111111111", lon + "      " + lat);
            NetManager.pullLocateCity(lon, lat, "5", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("locatecity", s);
                    LocateCity locateCity = MyApplication.gson.fromJson(s, LocateCity.class);
                    // Code "0" with at least one result uses the first result, with hot, lat and
                    // lon set to "0"; any other answer falls back to the placeholder field.
                    if (locateCity.getCode().equals("0")) {
                        if (locateCity.getData() != null && locateCity.getData().size() > 0) {
                            City city = new City();
                            city.setName(locateCity.getData().get(0).getName());
                            city.setId(locateCity.getData().get(0).getId());
                            city.setCountry_id(locateCity.getData().get(0).getCountry_id());
                            city.setHot("0");
                            city.setLat("0");
                            city.setLon("0");
                            citys[0].add(city);
                        } else {
                            citys[0].add(SwitchCity.this.city);
                        }
                    } else {
                        citys[0].add(SwitchCity.this.city);
                    }
                    CustomProgressDialog.hideDialog();
                    // Bucket 0 changed after the adapter received its data, so the list is told to
                    // redraw.
                    adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(SwitchCity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    // A network error shows a toast and falls back to the placeholder city.
                    citys[0].add(city);
                    CustomProgressDialog.hideDialog();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
       // The back area finishes the screen, and country_switch opens the country city picker.
       switch (view.getId()){
           case R.id.linear_titlebar_back:
               finish();
               break;
           case R.id.country_switch_txt:openCountrySwitchCityUI();break;
       }
    }

    private void openCountrySwitchCityUI(){
        SwitchPageHelper.startOtherActivity(this, CountrySwitchCityActivity.class);
    }

}
