package com.Lorritia.TubbanClient.Gson.News;

import com.google.gson.Gson;

/**
 * What a notification leads to: code names the kind, order_id the order. toString gives the JSON
 * that is stored and parsed back.
 */
public class Extras {

    private String code;
    private String order_id;

    public String getCode() {
        return code;
    }

    public String getOrder_id() {
        return order_id;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
