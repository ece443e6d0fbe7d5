/*
 * Carries type, openid and platform for a third-party login, assigned directly, and returns all
 * three in a new map keyed by the KEY_ constants.
 */
package com.Lorritia.TubbanClient.javabean.ThridLogin;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录
 */
public class ThirdPartLoginParams extends AbsParams {
    public final String KEY_TYPE = "type";
    public final String KEY_OPENID = "openid";
    public final String KEY_PLATFORM = "platform";

    public String type;
    public String openid;
    public String platform;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // An unset field still gets its key, with a null value.
        map.put(KEY_TYPE, type);
        map.put(KEY_OPENID, openid);
        map.put(KEY_PLATFORM, platform);
        return map;
    }
}
