/*
 * Lists the user's group-buy orders in tabs, one Fragment_MyOrder per tab, and lets the user pick
 * orders to delete together. An edit toggle in the title bar switches every fragment into or out
 * of selection mode. Each PostChange event that arrives over EventBus toggles its order in
 * changeList, and num tracks the count. The delete button asks for confirmation, sends the joined
 * ids to the server and, on success, refreshes every fragment and leaves edit mode.
 * Groupbuy_action events refresh the fragments either at once or at the next onResume.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorritia.TubbanClient.Adapter.PagerAdapter.MyPagerAdapter;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.EventBus_post.Groupbuy_action;
import com.Lorritia.TubbanClient.EventBus_post.PostChange;
import com.Lorritia.TubbanClient.Fragment.Fragment_MyOrder;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rey.material.widget.TabPageIndicator;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的团购订单
 */
public class MyGrouponOrder extends BaseActivity implements View.OnClickListener {
    private TabPageIndicator tpi;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private LinearLayout linear_back;
    private TextView textView_title;

    private MyPagerAdapter adapter;
    private String[] array;
    private RelativeLayout relative_edit;
    private TextView textView_edit;
    private Button button_delete;

    private MyRegisterDoneDialog dialog;

    /**
     * Orders currently ticked for deletion, with at most one entry per order id. Every change to
     * this list is followed by setting num to its size.
     */
    private List<PostChange> changeList;

    private int num = 0;

    /**
     * Set by a Groupbuy_action whose type is not 1, and consumed in onResume.
     */
    private Boolean action = false;

    boolean isfirst = true;

    @Override
    public void initView() {
        setContentView(R.layout.activity_mygrouponorder);
        tpi = (TabPageIndicator) findViewById(R.id.main_tpi);
        viewPager = (ViewPager) findViewById(R.id.main_vp);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        relative_edit = (RelativeLayout) findViewById(R.id.relative_titlebar_edit);
        textView_edit = (TextView) findViewById(R.id.textview_lineartitlebar_edit);
        button_delete = (Button) findViewById(R.id.button_delete);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below receive
        // events for the whole life of the activity.
        EventBus.getDefault().register(this);
        // Keeps up to five pages on each side of the current one, so switching tabs does not
        // destroy and recreate the order fragments.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void initData() {
        relative_edit.setVisibility(View.VISIBLE);
        changeList = new ArrayList<>();
        textView_title.setText(getString(R.string.groupon_order));
        fragmentList = new ArrayList<>();
        array = getResources().getStringArray(R.array.mygrouponorder);
        Fragment_MyOrder order;
        // Fragment types run from -1 to array.length - 1, skipping 2, so there is one fragment per
        // title. For example, five titles give the types -1, 0, 1, 3 and 4.
        for (int i = -1; i < array.length; i++) {
            if (i != 2) {
                order = new Fragment_MyOrder();
                order.setData(i);
                fragmentList.add(order);
            }
        }
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList, array);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        tpi.setViewPager(viewPager);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs only on the first focus gain and only if the pager exists. It selects the first
            // tab and marks that fragment visible directly, since opening on page 0 fires no page
            // change.
            if (isfirst && viewPager != null) {
                viewPager.setCurrentItem(0);
                fragmentList.get(0).setUserVisibleHint(true);
                isfirst = false;
            }
        }
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        relative_edit.setOnClickListener(this);
        button_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                finish();
                break;
            case R.id.relative_titlebar_edit:
                // The button label also acts as the mode flag: while it shows the edit string,
                // edit mode is off.
                if (textView_edit.getText().equals(getString(R.string.edit))) {
                    accessEditmode();
                } else {
                    quitEditmode();
                }
                break;
            case R.id.button_delete:
                deleteOrder();
                break;
        }
    }

    private void deleteOrder() {
        // With nothing selected, a toast is shown and no dialog opens.
        if (num == 0) {
            Toast.makeText(this, getString(R.string.delete_alert), Toast.LENGTH_LONG).show();
        } else {
            // The confirmation message is built from the current count; for three ticked orders it
            // is the confirm text, then 3, then the order text. Only the confirm button goes on to
            // doDelete.
            dialog = new MyRegisterDoneDialog(this, new MyRegisterDoneDialog.onRegisterDoneDialog() {
                @Override
                public void cancel() {
                    dialog.dismiss();
                }

                @Override
                public void go() {
                    dialog.dismiss();
                    doDelete();
                }
            }, getString(R.string.cancel), getString(R.string.ensure), getString(R.string.ensure_delete) + num + getString(R.string.order));
            dialog.show();
        }
    }

    private void doDelete() {
        // Joins the selected order ids with commas and no trailing comma; for example, ids 12, 15
        // and 30 become "12,15,30".
        String ids = "";
        for (int i = 0; i < changeList.size(); i++) {
            ids += changeList.get(i).getOrderId();
            if (i != changeList.size() - 1) {
                ids += ",";
            }
        }
        NetManager.pullDeleteMorders(this, RequestHelper.deleteMorders(ids), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 before being parsed into the common Gson_tubban
                    // result.
                    String response = new String(responseBody, "UTF-8");
                    Gson_tubban gson_tubban = MyApplication.gson.fromJson(response, Gson_tubban.class);
                    // Code "0" means success, "-2" sends the user to the login screen, and any
                    // other code is shown as illegal parameters. Only on success are the selection
                    // and edit mode reset.
                    if (gson_tubban.getCode().equals("0")) {
                        Toast.makeText(MyGrouponOrder.this, getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                        changeList.clear();
                        num = changeList.size();
                        button_delete.setText(getString(R.string.delete));
                        // Every tab is told to refresh, not just the one on screen.
                        for (int j = 0; j < fragmentList.size(); j++) {
                            ((Fragment_MyOrder) fragmentList.get(j)).deleteRefresh();
                        }
                        // Leaves edit mode only after the refresh calls, restoring the edit label
                        // and hiding the delete button.
                        quitEditmode();
                    } else if (gson_tubban.getCode().equals("-2")) {
                        SwitchPageHelper.startOtherActivity(MyGrouponOrder.this, login.class);
                    } else {
                        Toast.makeText(MyGrouponOrder.this, getString(R.string.params_illegal), Toast.LENGTH_LONG).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request keeps the selection and edit mode as they were, so the user can
                // try again.
                Toast.makeText(MyGrouponOrder.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 进入编辑模式
     */
    private void accessEditmode() {
        textView_edit.setText(getString(R.string.cancel));
        button_delete.setVisibility(View.VISIBLE);
        for (int i = 0; i < fragmentList.size(); i++) {
            ((Fragment_MyOrder) fragmentList.get(i)).setIsDelete();
        }
    }

    /**
     * 退出编辑模式
     */
    private void quitEditmode() {
        textView_edit.setText(getString(R.string.edit));
        button_delete.setText(getString(R.string.delete));
        button_delete.setVisibility(View.GONE);
        // Leaving edit mode also drops the selection, so entering it again starts with no orders
        // ticked.
        changeList.clear();
        num = 0;
        for (int j = 0; j < fragmentList.size(); j++) {
            ((Fragment_MyOrder) fragmentList.get(j)).cancelIsDelete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PostChange postChange) {
        int i;
        // When no id matches, the loop ends with i equal to changeList.size(), never -1, so the
        // event is appended below.
        for (i = 0; i < changeList.size(); i++) {
            if (changeList.get(i).getOrderId().equals(postChange.getOrderId())) {
                changeList.remove(i);
                // already selected: deselect and skip adding
                i = -1;
                break;
            }
        }
        if (i != -1) {
            changeList.add(postChange);
        }
        num = changeList.size();
        // Once anything is ticked, the label shows the count, for example the delete text followed
        // by "(2)" for two orders; at zero it shows the plain label.
        if (num > 0) {
            button_delete.setText(getString(R.string.delete) + "(" + num + ")");
        } else if (num == 0) {
            button_delete.setText(getString(R.string.delete));
        }
    }

    @Subscribe
    public void onEventMainThread(Groupbuy_action params) {
        // Type 1 refreshes every tab at once. Any other type only sets the action flag, so
        // actionRefresh runs when the activity next resumes.
        if (params.getType() != 1) {
            action = true;
        } else {
            for (int i = 0; i < fragmentList.size(); i++) {
                ((Fragment_MyOrder) fragmentList.get(i)).deleteRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared whether or not it was set, so each time it is set it leads to only
        // one round of actionRefresh.
        if (action) {
            for (int i = 0; i < fragmentList.size(); i++) {
                ((Fragment_MyOrder) fragmentList.get(i)).actionRefresh();
            }
        }
        action = false;
    }
}
