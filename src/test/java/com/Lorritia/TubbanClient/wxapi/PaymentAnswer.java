package com.Lorritia.TubbanClient.wxapi;

import android.content.Intent;

import org.robolectric.Robolectric;

/** Runs the payment stand-in on a charge intent with the given answer ("success" = paid), then puts "fail" back. */
public class PaymentAnswer {
    public static WXPayEntryActivity run(Intent charge, String answer) {
        WXPayEntryActivity.answer = answer;
        try {
            return Robolectric.buildActivity(WXPayEntryActivity.class, charge).setup().get();
        } finally {
            WXPayEntryActivity.answer = "fail";
        }
    }
}
