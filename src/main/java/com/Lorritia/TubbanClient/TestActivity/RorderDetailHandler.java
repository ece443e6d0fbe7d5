/*
 * Handles the HTTP response for a PaymentResult order detail and writes straight into the
 * activity's package-private views. A null body is treated as empty text, which Gson turns into a
 * null result that is only logged. Code "0" shows the fail panel and then chooses its texts by
 * status; any other code is logged and shown as a toast. Both the success and failure callbacks
 * hide the progress dialog and stop the refresh spinner.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.TakeOrder.Gson_DetailRorder;
import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

class RorderDetailHandler extends AsyncHttpResponseHandler {
    final PaymentResult activity;

    RorderDetailHandler(PaymentResult result) {
        activity = result;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        CustomProgressDialog.hideDialog();
        try {
            // A null body becomes "", so parsing always gets a string.
            String response = responseBody == null ? "" : new String(responseBody, "UTF-8");
            Gson_DetailRorder gson_detailRorder = MyApplication.gson.fromJson(response, Gson_DetailRorder.class);
            if(gson_detailRorder == null){
                Log.i("PaymentResult_code", "empty response");
            }else if("0".equals(gson_detailRorder.code)){
                activity.linear_fail.setVisibility(View.VISIBLE);
                // Status "5" hides the order content and shows the success panel next to the fail
                // panel, with nomore_order as the content text.
                if(gson_detailRorder.data.status.equals("5")){
                    activity.linear_contant.setVisibility(View.GONE);
                    activity.linear_success.setVisibility(View.VISIBLE);
                    activity.textView_content.setText(activity.getString(R.string.nomore_order));
                }else{
                    activity.textView_status.setText(activity.getString(R.string.orderstate_deletehint));
                    activity.textView_title.setText(gson_detailRorder.data.r_name+activity.getString(R.string.nograde));
                }
            }else{
                Log.i("PaymentResult_code", gson_detailRorder.code);
                Toast.makeText(activity,activity.getString(R.string.order_have_ensure), Toast.LENGTH_SHORT).show();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Reached after every branch and after each catch.
        activity.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure no panels change; only the dialog and the spinner are cleared.
        CustomProgressDialog.hideDialog();
        activity.swipeRefreshLayout.setRefreshing(false);
    }
}
