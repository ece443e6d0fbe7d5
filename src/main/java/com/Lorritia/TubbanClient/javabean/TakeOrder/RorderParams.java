/*
 * Holds one restaurant order id, assigned directly, and returns it in a new single-entry map under
 * order_id; the value is null if never assigned.
 */
package com.Lorritia.TubbanClient.javabean.TakeOrder;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 餐馆订单
 */
public class RorderParams extends AbsParams {
    public final String KEY_ORDER_ID = "order_id";

    public String order_id;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_ORDER_ID, order_id);
        return map;
    }
}
