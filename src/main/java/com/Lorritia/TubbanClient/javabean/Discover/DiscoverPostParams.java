/*
 * Carries an id and a type string, assigned directly with no setters, and returns them in a fresh
 * two-entry map keyed id and type; unset fields map to null.
 */
package com.Lorritia.TubbanClient.javabean.Discover;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 想吃/吃过
 */
public class DiscoverPostParams extends AbsParams {
    public final String KEY_ID = "id";
    public final String KEY_TYPE = "type";

    public String id;
    public String type;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_ID, id);
        map.put(KEY_TYPE, type);
        return map;
    }
}
