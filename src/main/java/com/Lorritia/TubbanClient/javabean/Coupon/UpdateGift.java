/*
 * Holds the id and status of a voucher being sent and returns them in a fresh map keyed id and
 * status.
 */
package com.Lorritia.TubbanClient.javabean.Coupon;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 送出兑换券
 */
public class UpdateGift extends AbsParams {
    public final String KEY_ID = "id";
    public final String KEY_STATUS = "status";

    public String id;
    public String status;

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public Map<String, Object> toMap() {
        // An unset id or status still produces its key, with a null value.
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_ID, id);
        map.put(KEY_STATUS, status);
        return map;
    }
}
