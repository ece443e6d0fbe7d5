/*
 * Holds lon, lat and city_id for the home-page restaurant query and returns them in a new map on
 * each toMap call.
 */
package com.Lorritia.TubbanClient.javabean.Restaurant;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页餐馆
 */
public class Home_RestaurantInfo extends AbsParams {
    public final String KEY_LON = "lon";
    public final String KEY_LAT = "lat";
    public final String KEY_CITY_ID = "city_id";

    public String lon;
    public String lat;
    public String city_id;

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    @Override
    public Map<String, Object> toMap() {
        // All three keys are always present; the coordinates are plain strings, so their format is
        // whatever the caller set, and unset fields map to null.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_LON, lon);
        map.put(KEY_LAT, lat);
        map.put(KEY_CITY_ID, city_id);
        return map;
    }
}
