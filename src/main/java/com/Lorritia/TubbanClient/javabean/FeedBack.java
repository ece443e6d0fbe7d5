/*
 * Holds the feedback text and returns it in a new single-entry map under content, with a null
 * value if setContent was never called.
 */
package com.Lorritia.TubbanClient.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户反馈
 */
public class FeedBack extends AbsParams {
    public final String KEY_CONTENT = "content";

    public String content;

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_CONTENT, content);
        return map;
    }
}
