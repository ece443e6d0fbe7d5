/*
 * Provides a portrait, untitled base screen whose onCreate runs a fixed three-step setup that
 * subclasses fill in: initView, then initData, then setListener. It also hides any
 * CustomProgressDialog on create and on pause, reports resume and pause to Umeng analytics, and
 * offers getExchangeRate to refresh the exchange rates cached in shared preferences.
 */
package com.Lorritia.TubbanClient.BaseClass;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.Lorritia.TubbanClient.Gson.Exchange_rates.Gson_Exchangerates;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //自定义dialog归零
        CustomProgressDialog.hideDialog();


        doCreate();

    }

    /**
     * Subclasses can rely on views existing when initData runs, and on data being loaded before
     * listeners are attached.
     */
    private void doCreate() {
        initView();
        initData();
        setListener();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void setListener();

    /**
     * 更新汇率
     */
    public void getExchangeRate() {
        NetManager.pullExchangeRate(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson_Exchangerates gson_exchangerates = MyApplication.gson
                        .fromJson(s, Gson_Exchangerates.class);
                // On success the raw JSON response is stored, not the parsed object. Any other
                // code stores "", which clears the cached rates.
                if (gson_exchangerates.getCode().equals(
                        BuildConfig.CODE_OK)) {
                    // 保存汇率

                    MyApplication.updataSharePrefsData(BuildConfig.EXCHANGERATES, s);
                } else {
                    MyApplication.updataSharePrefsData(BuildConfig.EXCHANGERATES, "");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 使用umeng
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 使用umeng
        MobclickAgent.onPause(this);
        //自定义dialog归零
        CustomProgressDialog.hideDialog();
    }
}
