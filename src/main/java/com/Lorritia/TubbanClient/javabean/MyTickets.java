/*
 * Holds p and ps for the ticket-code list, set by setters, and returns both in a new two-entry
 * map; a field not set maps to null.
 */
package com.Lorritia.TubbanClient.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 取票码列表
 */
public class MyTickets extends AbsParams {
    public final String KEY_P = "p";
    public final String KEY_PS = "ps";

    public String p;
    public String ps;

    public void setP(String p) {
        this.p = p;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_P, p);
        map.put(KEY_PS, ps);
        return map;
    }
}
