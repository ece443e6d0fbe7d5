/*
 * Carries openid, type and uid for linking a third-party account, assigned directly with no
 * setters, and returns them as a new three-entry map.
 */
package com.Lorritia.TubbanClient.javabean.ThridLogin;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方绑定
 */
public class ThirdpartBoundParams extends AbsParams {
    public final String KEY_OPENID = "openid";
    public final String KEY_TYPE = "type";
    public final String KEY_UID = "uid";

    public String openid;
    public String type;
    public String uid;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // Each key is put even if its field is null.
        map.put(KEY_OPENID, openid);
        map.put(KEY_TYPE, type);
        map.put(KEY_UID, uid);
        return map;
    }
}
