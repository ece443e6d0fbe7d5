/*
 * Home screen that swaps four tab fragments in one container. showTab keeps every fragment it
 * creates, hiding the old one and showing or adding the new one, so each tab is built once and
 * keeps its state. current holds the shown index, -1 before the first tab appears.
 */
package com.Lorritia.TubbanClient;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;

/**
 * 主页面：首页、团购、发现、我的四个标签，由底部栏切换
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[4];
    private int current = -1;

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_groupbuy),
                (TextView) findViewById(R.id.tab_discover), (TextView) findViewById(R.id.tab_mine)};
    }

    @Override
    public void initData() {
        // 汇率存入本地，点菜订单详情等页面换算人民币时读取
        getExchangeRate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 页面在onStart之后才能建立视图，所以第一个标签在这里显示
        if (current < 0) {
            showTab(0);
        }
    }

    @Override
    public void setListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Each view matches at most one tab, so at most one showTab runs per click.
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    /**
     * 显示第index个标签页；页面视图建好后才告诉它可见（首页、团购、发现在那时才开始加载）
     */
    private void showTab(int index) {
        // Tapping the tab already shown does nothing, so its page is not told it became visible
        // again.
        if (index == current) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            fragments[current].setUserVisibleHint(false);
        }
        if (fragments[index] == null) {
            fragments[index] = new getInstanceFragment().getCurrentFragment(index);
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        // commit only schedules the transaction; executing it here makes the add or show happen
        // before the flags below are set.
        manager.executePendingTransactions();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            // Selected state follows the index, so only the shown tab's label is highlighted.
            tabs[i].setSelected(i == index);
        }
        fragments[index].setUserVisibleHint(true);
    }
}
