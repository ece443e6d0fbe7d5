/*
 * Shows a screen with a list view and creates a MarketManager for it. initData only starts an
 * empty total list, and no adapter is set on listView here. ActivityMarkAdapter keeps a context
 * and an app list but reports no rows.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.MarketManager;

import java.util.LinkedList;
import java.util.List;

public class ActivityMark extends BaseActivity{
    MarketManager marketManager;
    List<MarketManager.AppInfo> total;
    ListView listView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_market);
        listView= (ListView) findViewById(R.id.listView);
        marketManager = new MarketManager(ActivityMark.this);
    }

    @Override
    public void initData() {
        total = new LinkedList<>();
    }

    @Override
    public void setListener() {

    }

    class ActivityMarkAdapter extends BaseAdapter{
        Context context;
        List<MarketManager.AppInfo> data;

        public ActivityMarkAdapter(Context context, List<MarketManager.AppInfo> data){
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // With a count of zero, a ListView never calls getView, so the null that getView
            // returns is never used.
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return null;
        }
    }
}
