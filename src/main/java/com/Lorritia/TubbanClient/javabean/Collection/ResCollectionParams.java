/*
 * Carries a uuid and a type, set through setters, and hands both back as a map keyed uuid and
 * type.
 */
package com.Lorritia.TubbanClient.javabean.Collection;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏餐馆
 */
public class ResCollectionParams extends AbsParams {
    public final String KEY_UUID = "uuid";
    public final String KEY_TYPE = "type";

    public String uuid;
    public String type;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Map<String, Object> toMap() {
        // The map is built fresh per call, so later setter calls do not change a map already
        // returned; unset fields appear as null values.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_UUID, uuid);
        map.put(KEY_TYPE, type);
        return map;
    }
}
