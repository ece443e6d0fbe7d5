/*
 * Holds one id, assigned directly since there is no setter, and returns it in a new single-entry
 * map under id.
 */
package com.Lorritia.TubbanClient.javabean.Discover;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地特产详情
 */
public class DiscoverDetialParams extends AbsParams {
    public final String KEY_ID = "id";

    public String id;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_ID, id);
        return map;
    }
}
