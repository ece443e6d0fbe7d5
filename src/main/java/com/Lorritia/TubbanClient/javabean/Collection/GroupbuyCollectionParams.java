/*
 * Carries an id and a type string, set by the setters, and copies them into a new map on each
 * toMap call.
 */
package com.Lorritia.TubbanClient.javabean.Collection;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏特价团购
 */
public class GroupbuyCollectionParams extends AbsParams {
    public final String KEY_ID = "id";
    public final String KEY_TYPE = "type";

    public String id;
    public String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Map<String, Object> toMap() {
        // Both keys are always present; an unset field is stored as null rather than left out.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_ID, id);
        map.put(KEY_TYPE, type);
        return map;
    }
}
