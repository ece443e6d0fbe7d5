/*
 * Carries the seven string values of a city-picks restaurant query, each set through its own
 * setter, and copies them all into a new map under the matching KEY_ constants each time toMap
 * runs.
 */
package com.Lorritia.TubbanClient.javabean.Restaurant;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 城市优选的餐馆
 */
public class Topic_Business extends AbsParams {
    public final String KEY_PS = "ps";
    public final String KEY_P = "p";
    public final String KEY_TOPIC_ID = "topic_id";
    public final String KEY_LON = "lon";
    public final String KEY_LAT = "lat";
    /**
     * s_type and s_direction are sent side by side but never checked together; setting one and not
     * the other sends the other as null.
     */
    public final String KEY_S_TYPE = "s_type";
    public final String KEY_S_DIRECTION = "s_direction";

    public String ps;
    public String p;
    public String topic_id;
    public String lon;
    public String lat;
    public String s_type;
    public String s_direction;

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }

    public void setS_direction(String s_direction) {
        this.s_direction = s_direction;
    }

    @Override
    public Map<String, Object> toMap() {
        // The order of these puts means nothing, since HashMap keeps no order; all seven keys are
        // put every time.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_PS, ps);
        map.put(KEY_P, p);
        map.put(KEY_TOPIC_ID, topic_id);
        map.put(KEY_LON, lon);
        map.put(KEY_LAT, lat);
        map.put(KEY_S_TYPE, s_type);
        map.put(KEY_S_DIRECTION, s_direction);
        return map;
    }
}
