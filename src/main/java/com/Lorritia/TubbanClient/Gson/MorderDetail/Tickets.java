/*
 * Holds one ticket from an order's tickets list: id, r_id, meal_id, sequence, status, add_time and
 * used_time, all Strings read through getters with no setters, so a ticket's state is read here
 * but never changed.
 */
package com.Lorritia.TubbanClient.Gson.MorderDetail;

//订单详情里票
public class Tickets {
    private String r_id;
    private String status;
    private String used_time;
    private String sequence;
    private String meal_id;
    private String id;
    private String add_time;

    public String getStatus() {
        return status;
    }

    public String getSequence() {
        return sequence;
    }

    public String getUsed_time() {
        return used_time;
    }

    public String getR_id() {
        return r_id;
    }

    public String getMeal_id() {
        return meal_id;
    }

    public String getId() {
        return id;
    }

    public String getAdd_time() {
        return add_time;
    }
}
