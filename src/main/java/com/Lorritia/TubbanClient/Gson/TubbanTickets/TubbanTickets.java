/*
 * Holds one ticket parsed by Gson: ids, sequence, status, validity window and add time as strings,
 * plus a nested TubbanMeal and a Currency. Only getters are offered, so callers can read a parsed
 * ticket but not change it.
 */
package com.Lorritia.TubbanClient.Gson.TubbanTickets;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

/**
 * 涂邦券
 */

public class TubbanTickets {

    private String id;
    private String order_id;
    private String r_id;
    /**
     * meal_id and the nested meal are filled independently from their own keys; nothing here
     * checks that they agree.
     */
    private String meal_id;
    private TubbanMeal meal;
    private String sequence;
    private Currency currency;
    private String validity_from;
    private String validity_to;
    private String status;
    private String add_time;

    public String getStatus() {
        return status;
    }

    public String getSequence() {
        return sequence;
    }

    public String getOrder_id() {
        return order_id;
    }

    public TubbanMeal getMeal() {
        return meal;
    }

    public String getValidity_to() {
        return validity_to;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getValidity_from() {
        return validity_from;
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
