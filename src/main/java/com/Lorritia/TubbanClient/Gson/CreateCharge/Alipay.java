/*
 * Wraps a single orderInfo string held by a charge's Alipay credential.
 */
package com.Lorritia.TubbanClient.Gson.CreateCharge;

public class Alipay {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
