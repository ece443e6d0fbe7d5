/*
 * Holds status, ps and p for the exchange-voucher list and returns them in a new three-entry map
 * on each toMap call.
 */
package com.Lorritia.TubbanClient.javabean.Coupon;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的兑换券包
 */
public class MyPackageDeals_List extends AbsParams {
    public final String KEY_STATUS = "status";
    public final String KEY_PS = "ps";
    public final String KEY_P = "p";

    public String status;
    public String ps;
    public String p;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setP(String p) {
        this.p = p;
    }

    @Override
    public Map<String, Object> toMap() {
        // No range or format check is made, so whatever string was set is passed on unchanged; a
        // never-set field becomes a null value.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_STATUS, status);
        map.put(KEY_PS, ps);
        map.put(KEY_P, p);
        return map;
    }
}
