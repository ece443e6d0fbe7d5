/*
 * Collects a comment on a meal order through setters and hands it out only as a map from toMap,
 * under the static KEY_ constants. Instances can be serialized.
 */
package com.Lorritia.TubbanClient.javabean.commentlist;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论登记
 */
public class CreateComment_groupbuy extends AbsParams implements Serializable {

    private String meal_id;
    private String meal_order_id;
    /**
     * lang_code starts empty and score starts at "-1", so those two keys carry these values when
     * their setters are never called. meal_id, meal_order_id, content and images stay null until
     * set.
     */
    private String lang_code="";
    private String content;
    private String score = "-1";
    private String images;

    final public static String KEY_MEAL_ID = "meal_id";
    final public static String KEY_MEAL_ORDER_ID = "meal_order_id";
    final public static String KEY_LANG_CODE = "lang_code";
    final public static String KEY_CONTENT="content";
    final public static String KEY_SCORE="score";
    final public static String KEY_IMAGES ="images";

    public void setMeal_id(String meal_id) {
        this.meal_id = meal_id;
    }

    public void setMeal_order_id(String meal_order_id) {
        this.meal_order_id = meal_order_id;
    }

    public void setLang_code(String lang_code) {
        this.lang_code = lang_code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Returns a fresh HashMap holding all six keys on each call, including any null field values.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String,Object> map = new HashMap<>();
        map.put(KEY_MEAL_ID,meal_id);
        map.put(KEY_MEAL_ORDER_ID,meal_order_id);
        map.put(KEY_LANG_CODE,lang_code);
        map.put(KEY_CONTENT,content);
        map.put(KEY_SCORE,score);
        map.put(KEY_IMAGES,images);
        return map;
    }
}
