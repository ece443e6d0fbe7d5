/*
 * Holds city_id, p, ps and type for the city-picks list and returns all four in a new map each
 * time toMap is called.
 */
package com.Lorritia.TubbanClient.javabean.Restaurant;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 城市优选列表
 */
public class Topic_cityspecials extends AbsParams {
    public final String KEY_CITY_ID = "city_id";
    public final String KEY_P = "p";
    public final String KEY_PS = "ps";
    public final String KEY_TYPE = "type";

    public String city_id;
    public String p;
    public String ps;
    public String type;

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Map<String, Object> toMap() {
        // Unset fields still get their keys with null values, and nothing is parsed, so the
        // strings go out exactly as the setters received them.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_CITY_ID, city_id);
        map.put(KEY_P, p);
        map.put(KEY_PS, ps);
        map.put(KEY_TYPE, type);
        return map;
    }
}
