/*
 * Holds the order id and order type used to update an order after payment, and returns them as a
 * new map keyed order_id and order_type.
 */
package com.Lorritia.TubbanClient.javabean;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功后更新订单状态
 */
public class OrderStatus extends AbsParams {
    public final String KEY_ORDER_ID = "order_id";
    public final String KEY_ORDER_TYPE = "order_type";

    public String order_id;
    public String order_type;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // Both entries are always put, so an unset field is sent as null.
        map.put(KEY_ORDER_ID, order_id);
        map.put(KEY_ORDER_TYPE, order_type);
        return map;
    }
}
