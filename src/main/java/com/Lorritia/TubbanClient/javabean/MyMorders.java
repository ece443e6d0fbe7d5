/*
 * Holds type, p and ps for the group-buy order list and returns all three in a fresh map on each
 * toMap call.
 */
package com.Lorritia.TubbanClient.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的团购订单列表
 */
public class MyMorders extends AbsParams {
    public final String KEY_TYPE = "type";
    public final String KEY_P = "p";
    public final String KEY_PS = "ps";

    public String type;
    public String p;
    public String ps;

    public void setType(String type) {
        this.type = type;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    @Override
    public Map<String, Object> toMap() {
        // Keys are always present, so a field never set still goes in, with a null value.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_TYPE, type);
        map.put(KEY_P, p);
        map.put(KEY_PS, ps);
        return map;
    }
}
