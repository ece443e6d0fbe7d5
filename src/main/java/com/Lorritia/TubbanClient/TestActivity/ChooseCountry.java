/*
 * Lists the countries parsed from the common-info JSON string read through MyApplication. A tap
 * returns the chosen country's name and phone code to the caller and closes the screen.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_Listview_popup;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;
import com.Lorritia.TubbanClient.Gson.CommenInfo.Gson_commenInfo;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家区号，返回 80 及 "name"、"code"
 */
public class ChooseCountry extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout linear_back;
    private TextView textView_title;
    private ListView listView;
    private List<Country> list;

    @Override
    public void initView() {
        setContentView(R.layout.activity_choose_country);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        listView = (ListView) findViewById(R.id.listview_country);
    }

    @Override
    public void initData() {
        textView_title.setText(R.string.switch_country_title);
        list = new ArrayList<Country>();
        // When the stored string is empty, the list stays empty and nothing is shown.
        String commenInfo = MyApplication.getSharePrefsData(BuildConfig.COMMENINFO);
        if (!CommonUtil.isEmpty(commenInfo)) {
            Gson_commenInfo gson_commenInfo = MyApplication.gson.fromJson(commenInfo, Gson_commenInfo.class);
            // Null data or an empty country list also leaves the list empty, without failing.
            if (gson_commenInfo.getData() != null && !CommonUtil.isEmpty(gson_commenInfo.getData().getCountry())) {
                list.addAll(gson_commenInfo.getData().getCountry());
            }
        }
        // The adapter gets this same list, so the tapped position indexes it directly in
        // onItemClick.
        listView.setAdapter(new Adapter_Listview_popup(list, this));
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("name", list.get(position).getName());
        intent.putExtra("code", list.get(position).getPhone_code());
        // The caller must check for result code 80; leaving through the back button sets no
        // result.
        setResult(80, intent);
        finish();
    }
}
