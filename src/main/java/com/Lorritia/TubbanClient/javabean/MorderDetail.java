/*
 * Holds one group-buy order id, set with setId, and returns it as a new single-entry map under id;
 * unset, the value is null.
 */
package com.Lorritia.TubbanClient.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 团购订单详情
 */
public class MorderDetail extends AbsParams {
    public final String KEY_ID = "id";

    public String id;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_ID, id);
        return map;
    }
}
