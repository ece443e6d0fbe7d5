/*
 * Carries a topic id, comment text and an images string and maps them under topic_id, content and
 * images.
 */
package com.Lorritia.TubbanClient.javabean.Discover;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 广场添加评论。Travels inside service.Msg; images is filled by UpLoadIntentService after the
 * pictures are uploaded.
 */
public class DiscoverComment extends AbsParams implements Serializable {
    public final String KEY_TOPIC_ID = "topic_id";
    public final String KEY_CONTENT = "content";
    public final String KEY_IMAGES = "images";

    public String topic_id;
    public String content;
    /**
     * Stays null until assigned, and toMap then puts images with a null value.
     */
    public String images;

    @Override
    public Map<String, Object> toMap() {
        // Built anew on each call, so a map taken before images is assigned keeps its earlier
        // null.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_TOPIC_ID, topic_id);
        map.put(KEY_CONTENT, content);
        map.put(KEY_IMAGES, images);
        return map;
    }
}
