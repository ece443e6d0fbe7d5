/*
 * Holds the fields of a comment to be added for a business and turns them into a key-value map
 * through toMap, keyed by the KEY_ constants. Instances can be cloned and serialized, and toString
 * lists all five fields for logging.
 */
package com.Lorritia.TubbanClient.javabean.commentadd;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommentAddParams extends AbsParams implements Cloneable,Serializable{

    public String business_uuid;
    public String content;
    public String images;
    public String lang_code;
    public String score;

    public final String KEY_BUSINESS_UUID = "business_uuid";
    public final String KEY_LANG_CODE = "lang_code";
    public final String KEY_CONTENT = "content";
    public final String KEY_SCORE = "score";
    public final String KEY_IMAGES = "images";

    /**
     * Builds a new HashMap on each call. Fields start as null, and HashMap keeps null values, so
     * all five keys are always present even when nothing was assigned.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String,Object> map = new HashMap<>();
        map.put(KEY_BUSINESS_UUID,business_uuid);
        map.put(KEY_CONTENT,content);
        map.put(KEY_LANG_CODE,lang_code);
        map.put(KEY_SCORE,score);
        map.put(KEY_IMAGES,images);
        return map;
    }

    @Override
    public String toString() {
        return "CommentAddParams{" +
                "business_uuid='" + business_uuid + '\'' +
                ", lang_code='" + lang_code + '\'' +
                ", content='" + content + '\'' +
                ", score='" + score + '\'' +
                ", images='" + images + '\'' +
                '}';
    }

    /**
     * Delegates to super.clone(). If that throws CloneNotSupportedException, the stack trace is
     * printed and null is returned, so the result can be null.
     */
    @Override
    public Object clone() {
        CommentAddParams comment = null;
        try {
            comment = (CommentAddParams) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return comment;
    }
}
