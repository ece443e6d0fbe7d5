/*
 * Lets the user choose a country by first selecting a continent on the FMapCountry map and then
 * picking from a grid of that continent's countries. Continent positions on the map are matched by
 * name to ids from the cached common-info JSON. The full country list is loaded from the server
 * once and filtered locally by continent id each time the selection changes. The params field
 * holds the map position used for filtering. Picking a country caches its JSON and returns its id
 * as the activity result.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.GridViewAdapter.Adapter_GridView_picwithtext;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Continent;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.Gson.Discover.LocalCountry.Gson_LocalCountry;
import com.Lorritia.TubbanClient.MyView.FMapCountry;
import com.Lorritia.TubbanClient.MyView.ReboundScrollView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.db.CacheDb;
import com.Lorritia.TubbanClient.javabean.Net.NetClientHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换国家
 */
public class ActivitySwitchCountry extends BaseActivity implements View.OnClickListener, FMapCountry.OnElementCheckChangeListener, AdapterView.OnItemClickListener {
    final String TAG = getClass().getSimpleName();
    TextView title;
    LinearLayout back;
    FMapCountry mapCountry;
    GridView gridView;
    TextView type_txt;
    ReboundScrollView content;
    private TextView textView_nocountry;

    /**
     * datas holds the filtered countries shown by the grid adapter. total keeps the full server
     * list so that later continent changes can re-filter it without another request.
     */
    List<Country> datas;
    List<Country> total;
    List<Continent> continents;
    /**
     * Maps a map position, which is an index into R.array.switch_country_zhou, to the continent id
     * from the server's common info.
     */
    Map<Integer, String> map;
    Adapter_GridView_picwithtext mAdapter;

    String[] name;
    String publicinfo;

    /**
     * type is -1 when no valid continent came in through the intent. oldtype records the requested
     * value only when the map rejected it.
     */
    int type = -1;
    int oldtype = -1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_switch_country);
        mapCountry = (FMapCountry) findViewById(R.id.map);
        title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        gridView = (GridView) findViewById(R.id.gridview);
        type_txt = (TextView) findViewById(R.id.type);
        content = (ReboundScrollView) findViewById(R.id.content_switchcountry);
        textView_nocountry = (TextView) findViewById(R.id.textview_nocountry);
    }

    @Override
    public void initData() {
        title.setText(R.string.switch_country_title);
        datas = new ArrayList<Country>();
        total = new ArrayList<Country>();
        map = new HashMap<Integer, String>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            // A requested type that the map cannot check falls back to position 1, and type is
            // reset to -1 so hasChange reports no change.
            if (mapCountry.check(type) == null) {
                oldtype = type;
                LogPrint.iPrint(this, "initdata:getInt(\"type\")", "err: type=" + type);
                mapCountry.check(1);
                type = -1;

            }
        } else {
            mapCountry.check(1);
            type = -1;
        }

        if (type < 0) {
            // Filtering then uses position 1, the same position the map was checked to in the
            // fallback.
            params = 1;
        } else {
            params = type;

        }
        // The common info is read from shared preferences rather than the network, so continent
        // ids come from whatever was last cached under BuildConfig.COMMENINFO.
        publicinfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        Gson_commenInfo gson_commenInfo = MyApplication.gson.fromJson(publicinfo, Gson_commenInfo.class);
        continents = gson_commenInfo.getData().getContinent();
        initMap();
        mAdapter = new Adapter_GridView_picwithtext(this, datas);
        gridView.setAdapter(mAdapter);

        loadNetData();

    }

    /**
     * 初始化interface xml 文件和Gson的课间
     */
    private void initMap() {
        name = getResources().getStringArray(R.array.switch_country_zhou);

        int len = continents.size();
        // For each continent name in the string array, the first continent with an equal name
        // supplies the id. Names with no match get no entry.
        for (int i = 0; i < name.length; i++) {
            for (int j = 0; j < len; j++) {
                if (name[i].equals(continents.get(j).getName())) {
                    map.put(i, continents.get(j).getId());
                    break;

                }

            }
        }
    }

    /**
     * 访问网络，获取服务器数据
     */
    private void loadNetData() {
        NetManager.getCountries(new NetClientHandler(this) {
            @Override
            public void onSuccess(String response) {
                // The response is filtered with whatever params holds when it arrives, so a
                // continent tapped before loading finishes is respected.
                super.onSuccess(response);
                Gson_LocalCountry gson_localCountry = MyApplication.gson.fromJson(response, Gson_LocalCountry.class);
                total.clear();
                total.addAll(gson_localCountry.list);

                datas.clear();
                datas.addAll(paraseCountry(params, total));
                textView_nocountry.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
                content.smoothScrollTo(0, 0);

            }
        });
    }

    /**
     * 解析数据
     */
    private List<Country> paraseCountry(int p, List<Country> t) {
        // Keeps the countries whose continent id equals the id mapped for position p. An empty or
        // absent list gives an empty result.
        List<Country> ret = new ArrayList<Country>();
        if (!CommonUtil.isEmpty(t)) {
            String id = getContantid(p);
            Country tempCountry;
            int len = t.size();
            for (int i = 0; i < len; i++) {
                tempCountry = t.get(i);
                if (tempCountry.getContinent_id().equals(id)) {
                    ret.add(tempCountry);
                }
            }
        }
        return ret;
    }


    /**
     * 根据屏幕上位置找服务器数据中的id
     */
    private String getContantid(int p) {
        // Returns null for a position with no entry in the map. Because String.equals(null) is
        // false, such a position filters to no countries.
        return map.get(p);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        mapCountry.setOnElementCheckChangeListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.linear_titlebar_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    public boolean hasChange() {
        // A change counts only when a valid type is selected and it differs from oldtype.
        if (type < 0 || oldtype == type) {
            return false;
        }
        return true;

    }

    int params = -1;

    @Override
    public void onElementCheck(int type, FMapCountry.FmapElement element) {
        // Tracks the newly checked element so that hasChange and later filtering use it.
        this.type = type;
        if (BuildConfig.DEBUG) {
            LogPrint.iPrint(this, "onElementCheck", "type=" + type);
        }
        params = type;
        type_txt.setText(element.getName());
        datas.clear();
        datas.addAll(paraseCountry(params, total));
        // The empty-result hint is toggled here, after a map selection, and when the list loads.
        if (datas.size() == 0) {
            textView_nocountry.setVisibility(View.VISIBLE);
        } else {
            textView_nocountry.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        content.smoothScrollTo(0, 0);
    }

    @Override
    public void onElementUnCheck(int type, FMapCountry.FmapElement element) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter bound to datas, so a grid position maps to a country in
        // the current filtered list.
        Country c = (Country) parent.getAdapter().getItem(position);
        String s;
        String countryid;
        if (c != null) {
            s = MyApplication.gson.toJson(c, Country.class);
            // Caches the chosen country as JSON under "currency_country" before its id is returned
            // to the caller in the "id" extra.
            CacheDb.save2Db(this, "currency_country", s);
            countryid = c.getId();
            Intent intent = new Intent();
            intent.putExtra("id", countryid);
            setIntent(intent);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
