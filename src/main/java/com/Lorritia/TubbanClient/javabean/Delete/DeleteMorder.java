/*
 * Holds one group-buy order id and returns it as a new single-entry map under id; without setId
 * the entry's value is null.
 */
package com.Lorritia.TubbanClient.javabean.Delete;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除团购订单
 */
public class DeleteMorder extends AbsParams {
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
