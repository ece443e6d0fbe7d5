package com.Lorritia.TubbanClient.Gson.CreateCharge;

/**
 * WeChat pay credential of a charge; its values are passed on as they came.
 */
public class Wx {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;
}
