package com.Lorritia.TubbanClient.Gson.ResDetail;

/**
 * price, price_num and price_unit are three independent Strings, and nothing in this class keeps
 * them consistent.
 */
public class Recommend_dishes {

    private String name;
    private String price;
    private String price_num;

    private String price_unit;
    private String name_i18n;
    private String id;

    public String getPrice_unit() {
        return price_unit;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_num() {
        return price_num;
    }

    public String getName_i18n() {
        return name_i18n;
    }

    public String getId() {
        return id;
    }
}
