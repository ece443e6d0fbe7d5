/*
 * Gathers a meal id with the p and ps values through setters and emits them as a three-entry map
 * keyed by the static KEY_ constants.
 */
package com.Lorritia.TubbanClient.javabean.commentlist;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

public class Meal_comments extends AbsParams{


    private String meal_id;
    private String ps;
    private String p;

    final public static String KEY_MEAL_ID= "meal_id";
    final public static String KEY_PS= "ps";
    final public static String KEY_P= "p";

    public void setMeal_id(String meal_id) {
        this.meal_id = meal_id;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setP(String p) {
        this.p = p;
    }

    /**
     * Fields never set stay null and are still put into the map under their keys.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String,Object> map = new HashMap<>();
        map.put(KEY_MEAL_ID,meal_id);
        map.put(KEY_PS,ps);
        map.put(KEY_P,p);
        return map;
    }
}
