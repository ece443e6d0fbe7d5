/*
 * Collects fourteen restaurant and group-buy filter values, each set through its own setter, and
 * turns them into a map keyed by the matching KEY_ constants. toMap and toString both read the
 * same fields, so one object can be sent and logged alike. Every field, including coordinates and
 * ids, is kept as a String and passed through without parsing.
 */
package com.Lorritia.TubbanClient.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 餐馆与团购的筛选条件 (restaurants/filter, meals/filter).
 */
public class Filter_Restaurant extends AbsParams {
    /**
     * Key names are instance fields, not static constants, so they are reached through an object;
     * each must be paired with its own field in toMap, since a swapped key sends a value under the
     * wrong name.
     */
    public final String KEY_CITY_ID = "city_id";
    public final String KEY_LAT = "lat";
    public final String KEY_LON = "lon";
    public final String KEY_KEY = "key";
    public final String KEY_P = "p";
    public final String KEY_PS = "ps";
    public final String KEY_F_TYPE = "f_type";
    public final String KEY_S_TYPE = "s_type";
    public final String KEY_S_DIRECTION = "s_direction";
    public final String KEY_SUBCATEGORY_ID = "subcategory_id";
    public final String KEY_DISTANCE = "distance";
    public final String KEY_DISTANCE_ID = "distance_id";
    public final String KEY_DISTRICT_ID = "district_id";
    public final String KEY_DISTRICT_TYPE_ID = "district_type_id";

    public String city_id;
    /**
     * lat and lon are stored as text, so the caller chooses the number format; no rounding or
     * range check happens here.
     */
    public String lat;
    public String lon;
    public String key;
    public String p;
    public String ps;
    public String f_type;
    public String s_type;
    public String s_direction;
    public String subcategory_id;
    public String distance;
    public String distance_id;
    public String district_id;
    public String district_type_id;

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setF_type(String f_type) {
        this.f_type = f_type;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }

    public void setS_direction(String s_direction) {
        this.s_direction = s_direction;
    }

    public void setSubcategory_id(String subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistance_id(String distance_id) {
        this.distance_id = distance_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public void setDistrict_type_id(String district_type_id) {
        this.district_type_id = district_type_id;
    }

    /**
     * Raw Map: toNet reads it as AbsParams' Map<String, Object>, RequestHelper.getInfoByRestaurantFilter
     * as Map<String, String>; every value is a String.
     */
    @Override
    public Map toMap() {
        // A fresh map per call holds all fourteen keys whether or not the setters ran, so an
        // unused filter is sent as a null value rather than omitted.
        Map<String, String> map = new HashMap<>();
        map.put(KEY_CITY_ID, city_id);
        map.put(KEY_LAT, lat);
        map.put(KEY_LON, lon);
        map.put(KEY_KEY, key);
        map.put(KEY_P, p);
        map.put(KEY_PS, ps);
        map.put(KEY_F_TYPE, f_type);
        map.put(KEY_S_TYPE, s_type);
        map.put(KEY_S_DIRECTION, s_direction);
        map.put(KEY_SUBCATEGORY_ID, subcategory_id);
        map.put(KEY_DISTANCE, distance);
        map.put(KEY_DISTANCE_ID, distance_id);
        map.put(KEY_DISTRICT_ID, district_id);
        map.put(KEY_DISTRICT_TYPE_ID, district_type_id);
        return map;
    }

    @Override
    public String toString() {
        // Lists every field in the same order as toMap, quoting each value; a null field prints
        // the word null inside the quotes, e.g. an unset city gives city_id='null'.
        return "Filter_Restaurant{" +
                "city_id='" + city_id + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", key='" + key + '\'' +
                ", p='" + p + '\'' +
                ", ps='" + ps + '\'' +
                ", f_type='" + f_type + '\'' +
                ", s_type='" + s_type + '\'' +
                ", s_direction='" + s_direction + '\'' +
                ", subcategory_id='" + subcategory_id + '\'' +
                ", distance='" + distance + '\'' +
                ", distance_id='" + distance_id + '\'' +
                ", district_id='" + district_id + '\'' +
                ", district_type_id='" + district_type_id + '\'' +
                '}';
    }
}
