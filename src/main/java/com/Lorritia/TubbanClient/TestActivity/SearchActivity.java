/*
 * Provides a search screen whose history is kept in the SQLite table search_history. The history
 * is shown newest first in a list with a footer that clears it. A search can come from the action
 * text or from the keyboard's search/Enter key. Each search records the key, opens Cooking with it
 * and reloads the history. Tapping a history row opens Cooking with that key without storing it
 * again. While the user types, a watcher switches the action text between search and cancel and
 * shows or hides the clear button.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.Adapter.ListviewAdapter.Adapter_ListView_History;
import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.Helper.MySQLiteOpenHelper;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.MyListView;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    LinearLayout linear_back;

    EditText content_et;
    MyListView content_lv;
    Adapter_ListView_History mAdapter;

    /**
     * Shared with the adapter and changed in place with clear and addAll. Reassigning it would
     * disconnect the adapter.
     */
    List<Map<String, Object>> total;
    private LinearLayout linear_delete;
    private TextView textView_action;


    //数据库
    MySQLiteOpenHelper db_helper;
    /**
     * The key of the latest search or history tap; goToCookingUI reads it.
     */
    String key = "";
    View footView;

    long oldtime = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_search);

        content_et = (EditText) findViewById(R.id.search_et);
        linear_back = (LinearLayout) findViewById(R.id.linear_search_back);
        linear_delete = (LinearLayout) findViewById(R.id.linear_delete_across);
        textView_action = (TextView) findViewById(R.id.textview_search_action);
        content_lv = (MyListView) findViewById(R.id.listview_search);
    }

    @Override
    public void initData() {
        db_helper = new MySQLiteOpenHelper(this);
        total = new LinkedList<Map<String, Object>>();
        mAdapter = new Adapter_ListView_History(this, total);

        content_et.setFocusable(true);
        content_et.requestFocus();

        // The footer is attached before the adapter is set, and the initial load then decides
        // whether the list is visible.
        addFootView();
        content_lv.setAdapter(mAdapter);
        fromDb();
    }

    private void addFootView() {
        // Inflated against the list with attachToRoot false, so the list's layout params apply
        // without adding the view twice.
        footView = LayoutInflater.from(this).inflate(R.layout.footview_history, content_lv, false);
        content_lv.addFooterView(footView);
    }


    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        // Footer clicks reach onClick and are matched there as R.id.footview_history.
        footView.setOnClickListener(this);
        content_lv.setOnItemClickListener(this);
        textView_action.setOnClickListener(this);
        linear_delete.setOnClickListener(this);
        content_et.setOnEditorActionListener(this);
        content_et.addTextChangedListener(watcher);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_search_back:
                finish();
                break;
            case R.id.linear_delete_across:
                content_et.setText("");
                break;
            case R.id.textview_search_action:

                // Empty text makes the action act as cancel, matching the label the watcher sets.
                // Text is not trimmed, so a single space is searched and saved.
                if (content_et.getText().toString().equals("")) {
                    finish();
                } else {
                    key = content_et.getText().toString();
                    doSearch();
                    // The reload after saving makes the new entry appear at the top.
                    fromDb();
                }
                break;
            case R.id.footview_history:
                clearDb();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Detached while handling, so an IME action and an Enter key event from one press do not
        // search twice. It is reattached before returning, whatever the action was.
        content_et.setOnEditorActionListener(null);
        boolean b = false;
        // Matches either the keyboard's search action or any key event carrying the Enter key
        // code. With empty text it still returns true and reloads, but doSearch does nothing.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            key = content_et.getText().toString();
            doSearch();
            b = true;
            fromDb();
        }
        content_et.setOnEditorActionListener(this);
        return b;
    }

    private void doSearch() {
        // The analytics event is logged before the key check, so empty searches are counted too.
        MobclickAgent.onEvent(this, getString(R.string.Click_search));
        if (key != null && !"".equals(key)) {
            if (BuildConfig.DEBUG_MODE) {
                LogPrint.iPrint(null, "搜索key", key);
            }
            saveToDb(key);
            goToCookingUI();

        }
    }

    private void goToCookingUI() {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        SwitchPageHelper.startOtherActivity(this, Cooking.class, bundle);

    }


    private void saveToDb(String key) {
        // A parameterized insert with no duplicate check, so repeating a search adds another row.
        String sql = " insert into search_history(key) values(?) ";
        boolean b = db_helper.execData(sql, new String[]{key});
        // A failed insert is only logged; navigation to Cooking still happens.
        if (!b) {
            LogPrint.iPrint(null, "历史记录数据库插入", "失败");
        }
    }

    private void fromDb() {
        // Newest first, assuming ids grow with each insert.
        String sql = "select * from search_history order by  id DESC";
        List<Map<String, Object>> result = db_helper.selectList(sql, null);

        // A null result leaves the previous list unchanged; visibility below is still decided from
        // total.
        if (result != null) {
            total.clear();
            total.addAll(result);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        if (CommonUtil.isEmpty(total)) {
            LogPrint.iPrint(null, "显示", "false");
            content_lv.setVisibility(View.GONE);
        } else {

            LogPrint.iPrint(null, "显示", "true");
            content_lv.setVisibility(View.VISIBLE);
        }
    }

    private void clearDb() {
        String sql = " delete from search_history ";
        // An empty argument array; this removes every history row.
        boolean b = db_helper.execData(sql, new String[0]);
        if (b) {
            LogPrint.iPrint(null, "清除搜索历史", "成功");
            // Clears the in-memory list so it matches the emptied table.
            if (mAdapter != null) {
                listClear();
                content_lv.setVisibility(View.GONE);

            }
        } else {
            LogPrint.iPrint(null, "清除搜索历史", "失败");

        }
    }


    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s; both hold the same current text.
            if (!content_et.getText().toString().equals("")) {
                textView_action.setText(getString(R.string.search));
                linear_delete.setVisibility(View.VISIBLE);
            } else {
                textView_action.setText(getString(R.string.cancel));
                linear_delete.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The key is read from the row map's "key" column and opened directly, without calling
        // doSearch, so nothing is saved or counted.
        key = (String) total.get(position).get("key");
        goToCookingUI();
    }

    public void listClear() {
        total.clear();
        mAdapter.notifyDataSetChanged();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only visibility is refreshed here; history is not reread from the database on resume.
        if(CommonUtil.isEmpty(total)){
            content_lv.setVisibility(View.GONE);
        }else{
            content_lv.setVisibility(View.VISIBLE);
        }

    }
}
