/*
 * Holds ps, p and a read string for the message list and copies them into a new three-entry map on
 * each toMap call.
 */
package com.Lorritia.TubbanClient.javabean.News;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息列表
 */
public class Notifications extends AbsParams {
    public final String KEY_PS = "ps";
    public final String KEY_P = "p";
    public final String KEY_READ = "read";

    public String ps;
    public String p;
    public String read;

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setRead(String read) {
        this.read = read;
    }

    @Override
    public Map<String, Object> toMap() {
        // read is passed as whatever string was set, with no conversion to a boolean; if unset it
        // goes in as a null value.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_PS, ps);
        map.put(KEY_P, p);
        map.put(KEY_READ, read);
        return map;
    }
}
