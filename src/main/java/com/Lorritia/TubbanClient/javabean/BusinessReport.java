/*
 * Holds the restaurant uuid and report text given to its setters and returns both in a fresh
 * two-entry map each time toMap is called, with null for any field not set.
 */
package com.Lorritia.TubbanClient.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 餐馆报错
 */
public class BusinessReport extends AbsParams {
    public final String KEY_UUID = "uuid";
    public final String KEY_CONTENT = "content";

    public String uuid;
    public String content;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_UUID, uuid);
        map.put(KEY_CONTENT, content);
        return map;
    }
}
