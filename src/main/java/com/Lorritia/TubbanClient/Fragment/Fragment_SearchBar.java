/*
 * Shows the search bar with the current city's name, a search entry, a city switcher and an
 * optional map button. The city name is read from the tb_city table on creation and again on every
 * resume, so a city picked in SwitchCity appears on return. Map visibility follows the flag set
 * through canOpenMap. That method may be called before the view exists, in which case initData
 * applies the flag.
 */
package com.Lorritia.TubbanClient.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.Map.WebMapActivity;
import com.Lorritia.TubbanClient.TestActivity.SearchActivity;
import com.Lorritia.TubbanClient.TestActivity.switchCity.SwitchCity;

import java.util.List;
import java.util.Map;

public class Fragment_SearchBar extends Fragment implements View.OnClickListener {

    private LinearLayout linear_search;
    private LinearLayout linear_switchcity;
    private View view;
    private TextView textView_city;
    private Context context;
    private FrameLayout map;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchbar, null);

        initView();
        setListener();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    boolean openMap = false;
    /**
     * Updates the flag at once but the button only when the view is already built; otherwise
     * initData applies it later.
     */
    public void canOpenMap(boolean openMap) {
        this.openMap = openMap;
        if (map != null) {
            if (this.openMap == true) {
                map.setVisibility(View.VISIBLE);
            } else {
                map.setVisibility(View.GONE);
            }
        }
    }

    private void setListener() {
        linear_search.setOnClickListener(this);
        linear_switchcity.setOnClickListener(this);
        map.setOnClickListener(this);
    }

    private void initData() {
        // Looks up the row whose info matches BuildConfig.CURRENTCITY and shows the name of the
        // first match. With no match the label keeps its existing text.
        List<Map<String, Object>> list = MyApplication.sqLiteOpenHelper.selectList("select * from tb_city where info=?", new String[]{BuildConfig.CURRENTCITY});
        if (list.size() != 0) {
            textView_city.setText(list.get(0).get("name").toString());
        }

        if(openMap) {
            map.setVisibility(View.VISIBLE);
        } else {
            map.setVisibility(View.GONE);
        }
    }

    private void initView() {
        linear_search = (LinearLayout) view.findViewById(R.id.search_ll);
        linear_switchcity = (LinearLayout) view.findViewById(R.id.linear_switchCity);
        textView_city = (TextView) view.findViewById(R.id.textview_cityname);
        map = (FrameLayout) view.findViewById(R.id.map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map:
                SwitchPageHelper.startOtherActivity(context, WebMapActivity.class);
                break;
            case R.id.search_ll:
                SwitchPageHelper.startOtherActivity(context, SearchActivity.class);
                break;
            case R.id.linear_switchCity:
                // Removes the listener so repeated taps cannot open SwitchCity more than once;
                // onResume attaches it again.
                linear_switchcity.setOnClickListener(null);
                SwitchPageHelper.startOtherActivity(context, SwitchCity.class);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the switch-city listener removed in onClick, then rereads the city name and
        // map flag.
        linear_switchcity.setOnClickListener(this);
        initData();
    }

}
