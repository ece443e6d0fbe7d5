/*
 * Holds one city id and returns it as a new single-entry map under city_id; an id never set still
 * yields the key, with a null value.
 */
package com.Lorritia.TubbanClient.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 商圈列表
 */
public class BusinessDistricts extends AbsParams {
    public final String KEY_CITY_ID = "city_id";

    public String city_id;

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_CITY_ID, city_id);
        return map;
    }
}
