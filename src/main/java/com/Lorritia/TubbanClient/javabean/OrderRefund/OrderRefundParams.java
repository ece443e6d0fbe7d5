/*
 * Holds the fields of an order refund request as strings: order id, order type, tickets, reason
 * type and reason. toMap copies all five into a new HashMap under their KEY constants.
 */
package com.Lorritia.TubbanClient.javabean.OrderRefund;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

public class OrderRefundParams extends AbsParams {

    public final String KEY_ORDER_ID = "order_id";
    public String order_id;    // 订单id

    public final String KEY_ORDER_TYPE = "order_type";
    public String order_type;    // 订单类型

    public final String KEY_TICKETS = "tickets";
    public String tickets;    // 退菜列表

    public final String KEY_REASON_TYPE = "reason_type";
    public String reason_type;    // 退单的类型编号

    public final String KEY_REASON = "reason";
    public String reason;    // 退订原因

    /**
     * Entry order carries no meaning, since a HashMap keeps no insertion order, and unset fields
     * are put as null.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_ORDER_ID, order_id);
        params.put(KEY_ORDER_TYPE, order_type);
        params.put(KEY_REASON, reason);
        params.put(KEY_TICKETS, tickets);
        params.put(KEY_REASON_TYPE, reason_type);
        return params;
    }
}
