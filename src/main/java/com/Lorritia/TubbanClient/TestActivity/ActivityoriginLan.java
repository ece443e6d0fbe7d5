/*
 * Shows an order's dishes in the original-language view. The order arrives as a JSON string in the
 * intent extra "response", which is parsed with the app's shared Gson into Gson_DetailRorder. The
 * dish list, total price and currency ISO code are then pushed into the list adapter. If the
 * extras or the string are empty, the list stays empty.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.TakeOrderDetailAdapter;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.Gson.TakeOrder.Gson_DetailRorder;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.ArrayList;
import java.util.List;

public class ActivityoriginLan extends BaseActivity implements View.OnClickListener {
    TextView title_tv;
    LinearLayout back_ll;
    ListView listView;
    TextView total_tv;


    String response;
    Gson_DetailRorder gson_detailRorder;
    TakeOrderDetailAdapter mAdapter;
    /**
     * Backing list handed to the adapter; initViewData refills it in place so the adapter sees the
     * new rows after notifyDataSetChanged.
     */
    List<CartDishes> total;
    @Override
    public void initView() {
        setContentView(R.layout.activity_activityorigin_lan);
        listView=(ListView)findViewById(R.id.listview_lan);
        title_tv=(TextView)findViewById(R.id.textview_lineartitlebar_title);
        back_ll=(LinearLayout)findViewById(R.id.linear_titlebar_back);
        total_tv=(TextView)findViewById(R.id.total_tv);
    }

    @Override
    public void initData() {
        total=new ArrayList<>();
        mAdapter=new TakeOrderDetailAdapter(this,total);
        listView.setAdapter(mAdapter);
        title_tv.setText(R.string.order_title);
        Bundle bundle=getIntent().getExtras();
        // Parsing is skipped when there are no extras or the JSON is empty, leaving the empty list
        // and an unset total.
        if(!CommonUtil.isEmpty(bundle)){
            response=bundle.getString("response");
            if(!CommonUtil.isEmpty(response)){
                gson_detailRorder= MyApplication.gson.fromJson(response,Gson_DetailRorder.class);
                initViewData();
            }

        }
    }

    private void initViewData() {
        LogPrint.iPrint(null,"lan", "initviewdata");
        total.clear();
        total.addAll(gson_detailRorder.data.dishes);
        // The total reads as price, a space, then the ISO code; the same code is passed to the
        // adapter as its price label.
        total_tv.setText(gson_detailRorder.data.price+" "+gson_detailRorder.data.currency.getIso_code());
        String priceName=gson_detailRorder.data.currency.getIso_code();
        mAdapter.setPriceName(priceName);
        // Both adapter settings are made before notifyDataSetChanged so the redrawn rows use the
        // currency code and the original-language mode.
        mAdapter.setShowOriginLan(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        back_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_titlebar_back:
                finish();
                break;
        }
    }
}
