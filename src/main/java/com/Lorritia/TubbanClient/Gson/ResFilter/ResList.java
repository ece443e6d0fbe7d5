package com.Lorritia.TubbanClient.Gson.ResFilter;

import java.util.List;

public class ResList {

    private String category;
    private String comment_num;
    private String cover;
    /**
     * With no import for it, Currency resolves to the type in this same package, unlike
     * MorderList, which imports a different Currency.
     */
    private Currency currency;
    private String currency_id;
    /**
     * distance is text, so sorting by it needs numeric parsing: compared as strings, '10' comes
     * before '9'.
     */
    private String distance;
    private String id;
    private String lat;
    private String lon;
    private String meal_num;
    private String menu_num;
    private String name;
    private String name_cn;
    private String price_avg;
    private String score;
    private List<Style_tags> style_tags;
    private String subcategory_id;
    private String uuid;


    public String getMenu_num() {
        return menu_num;
    }

    public String getCategory() {
        return category;
    }

    public String getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public String getMeal_num() {
        return meal_num;
    }

    public String getLon() {
        return lon;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public List<Style_tags> getStyle_tags() {
        return style_tags;
    }

    public String getCover() {
        return cover;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getScore() {
        return score;
    }

    public String getPrice_avg() {
        return price_avg;
    }

    public String getLat() {
        return lat;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }
}
