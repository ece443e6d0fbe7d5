// Stand-in for the payment screen of the Ping++ payment SDK, which no registry serves. PaymentOrder
// starts it by name with the charge JSON; as a billing stand-in it takes no payment and answers at
// once with RESULT_OK and pay_result "fail" (unpaid). Only tests may change answer.
package com.Lorritia.TubbanClient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXPayEntryActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    static String answer = "fail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Log.d("WXPayEntryActivity", "charge " + charge + " -> " + answer);
        Intent result = new Intent();
        result.putExtra("pay_result", answer);
        setResult(RESULT_OK, result);
        finish();
    }
}
