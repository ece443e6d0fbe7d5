/*
 * Holds a push token and a device string, set through setters, and returns both in a fresh
 * two-entry map keyed token and device; an unset field maps to null.
 */
package com.Lorritia.TubbanClient.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送token
 */
public class UserToken extends AbsParams {
    public final String KEY_TOKEN = "token";
    public final String KEY_DEVICE = "device";

    public String token;
    public String device;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_TOKEN, token);
        map.put(KEY_DEVICE, device);
        return map;
    }
}
