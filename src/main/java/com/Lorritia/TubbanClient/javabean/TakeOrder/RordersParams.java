/*
 * Carries ps, p and type for the restaurant order list, assigned directly since there are no
 * setters, and returns them in a fresh three-entry map; unset fields map to null.
 */
package com.Lorritia.TubbanClient.javabean.TakeOrder;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 餐馆订单列表
 */
public class RordersParams extends AbsParams {
    public final String KEY_PS = "ps";
    public final String KEY_P = "p";
    public final String KEY_TYPE = "type";

    public String ps;
    public String p;
    public String type;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_PS, ps);
        map.put(KEY_P, p);
        map.put(KEY_TYPE, type);
        return map;
    }
}
