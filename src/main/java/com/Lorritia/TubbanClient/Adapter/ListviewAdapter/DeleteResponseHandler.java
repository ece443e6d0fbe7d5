/*
 * Handles the HTTP response of an order delete for Adapter_TakeOrderList. Both callbacks first
 * reattach the adapter as the clicked view's listener, ending the block set in the adapter's
 * onClick. On success the body is decoded and parsed: code "0" removes the tagged order, refreshes
 * and notifies the delete listener, and code "-2" opens the login screen.
 */
package com.Lorritia.TubbanClient.Adapter.ListviewAdapter;

import android.view.View;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Gson_NoData;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

class DeleteResponseHandler extends AsyncHttpResponseHandler {
    final Adapter_TakeOrderList adapter;
    final View view;
    DeleteResponseHandler(Adapter_TakeOrderList adapter,View view){
        this.adapter = adapter;
        this.view = view;
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        view.setOnClickListener(adapter);
        try {
            // The body is decoded as UTF-8 before JSON parsing; other codes, such as "-1", change
            // nothing beyond the listener restore.
            String response =new String(responseBody,"UTF-8");

            Gson_NoData gson_noData = MyApplication.gson.fromJson(response,Gson_NoData.class);
            if("0".equals(gson_noData.code)){
                ToastUtils.show(adapter.context,"删除成功");

                // The view's tag is the Order to drop, the same object set in the adapter.
                adapter.data.remove(view.getTag());
                adapter.notifyDataSetChanged();
                if(!CommonUtil.isEmpty(adapter.doDeleteListener)){
                    adapter.doDeleteListener.doDelete();
                }

            }else if("-2".equals(gson_noData.code)){
                SwitchPageHelper.startOtherActivity(adapter.context, login.class);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failed request only makes the button clickable again; no message is shown and the data
        // stay as they are.
        view.setOnClickListener(adapter);

    }
}
