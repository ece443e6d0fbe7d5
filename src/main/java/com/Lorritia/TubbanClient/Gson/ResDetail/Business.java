package com.Lorritia.TubbanClient.Gson.ResDetail;

import java.util.List;

public class Business {

    private String city_id;
    /**
     * lon and lat are stored apart as text. A coordinate pair needs both parsed, and either one
     * may be null on its own.
     */
    private String lon;
    /**
     * Image elements compare by uuid alone, so this list can be searched or de-duplicated by uuid.
     */
    private List<Image> image;
    private String meal_num;
    private String name_cn;
    private String currency_id;
    /**
     * price_avg pairs with currency_id; the amount alone carries no currency.
     */
    private String price_avg;
    private String id;
    private String category;
    private String uuid;
    private String country_id;
    private String menu_num;
    private String subcategory_id;
    private String score;
    private String description;
    private String comment_num;
    private String phone;
    private String description_cn;
    private String address;
    private String lat;
    private String paymenttool;
    private String name;
    private String servicelanguage;
    private String cover;
    /**
     * has_like is text, not a boolean, so a check must compare string values rather than test a
     * truth value.
     */
    private String has_like;
    private String share_url;

    public String getHas_like() {
        return has_like;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getLon() {
        return lon;
    }

    public List<Image> getImage() {
        return image;
    }

    public String getMeal_num() {
        return meal_num;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public String getPrice_avg() {
        return price_avg;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getMenu_num() {
        return menu_num;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public String getScore() {
        return score;
    }

    public String getDescription() {
        return description;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription_cn() {
        return description_cn;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getPaymenttool() {
        return paymenttool;
    }

    public String getName() {
        return name;
    }

    public String getServicelanguage() {
        return servicelanguage;
    }

    public String getCover() {
        return cover;
    }
}
