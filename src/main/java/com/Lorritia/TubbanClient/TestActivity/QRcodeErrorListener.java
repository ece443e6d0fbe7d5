/*
 * Handles a Volley error for QRcode's order detail request. It hides the progress dialog, shows a
 * short toast with the main_menu string, hides the activity's content scroll view and logs the
 * error.
 */
package com.Lorritia.TubbanClient.TestActivity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.Lorritia.TubbanClient.MyView.CustomProgressDialog;
import com.Lorritia.TubbanClient.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class QRcodeErrorListener implements Response.ErrorListener {
    final QRcode activity;

    QRcodeErrorListener(QRcode rcode) {
        activity = rcode;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        CustomProgressDialog.hideDialog();
        Toast.makeText(activity, activity.getString(R.string.main_menu), Toast.LENGTH_SHORT).show();
        activity.reboundScrollView.setVisibility(View.GONE);
        Log.d("API_MORDERS_DETAIL", "error");
    }
}
