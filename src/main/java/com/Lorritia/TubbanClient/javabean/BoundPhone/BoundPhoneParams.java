/*
 * Carries the four fields of a phone-code login or bind, assigned directly since there are no
 * setters, and flattens them into a map keyed by the KEY_ constants.
 */
package com.Lorritia.TubbanClient.javabean.BoundPhone;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机验证码登录与绑定
 */
public class BoundPhoneParams extends AbsParams {
    public final String KEY_MOBILE_CODE = "mobile_code";
    public final String KEY_MOBILE = "mobile";
    public final String KEY_PLATFORM = "platform";
    public final String KEY_CODE = "code";

    public String mobile_code;
    public String mobile;
    public String platform;
    public String code;

    @Override
    public Map<String, Object> toMap() {
        // A new HashMap on each call, so changing one returned map affects no other; a field left
        // unset goes in as a null value, not a missing key.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_MOBILE_CODE, mobile_code);
        map.put(KEY_MOBILE, mobile);
        map.put(KEY_PLATFORM, platform);
        map.put(KEY_CODE, code);
        return map;
    }
}
