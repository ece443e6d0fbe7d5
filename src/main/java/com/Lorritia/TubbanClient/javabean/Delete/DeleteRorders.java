/*
 * Carries the ids of several restaurant orders as a single string, put under ids in a new map
 * without splitting or checking it.
 */
package com.Lorritia.TubbanClient.javabean.Delete;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 批量删除餐馆订单
 */
public class DeleteRorders extends AbsParams {
    public final String KEY_IDS = "ids";

    public String ids;

    public void setIds(String ids) {
        this.ids = ids;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_IDS, ids);
        return map;
    }
}
