/*
 * Groups an object label with Wx and Alipay sub-objects; which of them are non-null depends on the
 * input.
 */
package com.Lorritia.TubbanClient.Gson.CreateCharge;

public class Credential {

    private String object;
    private Wx wx;
    private Alipay alipay;

    public String getObject() {
        return object;
    }

    public Wx getWx() {
        return wx;
    }

    public Alipay getAlipay() {
        return alipay;
    }
}
