/*
 * Carries mobile, mobile_code and only_for_new, assigned directly since there are no setters, and
 * returns all three in a fresh map for the verification-code request.
 */
package com.Lorritia.TubbanClient.javabean.PhoneSend;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送手机验证码
 */
public class PhoneSendParams extends AbsParams {
    public final String KEY_MOBILE = "mobile";
    public final String KEY_MOBILE_CODE = "mobile_code";
    public final String KEY_ONLY_FOR_NEW = "only_for_new";

    public String mobile;
    public String mobile_code;
    public String only_for_new;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_MOBILE, mobile);
        map.put(KEY_MOBILE_CODE, mobile_code);
        // only_for_new stays a string, passed as set; left unset it goes in as null.
        map.put(KEY_ONLY_FOR_NEW, only_for_new);
        return map;
    }
}
