/*
 * Carries type and version strings, assigned directly since there are no setters, and returns them
 * as a new two-entry map under type and version.
 */
package com.Lorritia.TubbanClient.javabean.CommenInfoParams;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家公用信息
 */
public class CommentInfoParams extends AbsParams {
    public final String KEY_TYPE = "type";
    public final String KEY_VERSION = "version";

    public String type;
    public String version;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_TYPE, type);
        map.put(KEY_VERSION, version);
        return map;
    }
}
