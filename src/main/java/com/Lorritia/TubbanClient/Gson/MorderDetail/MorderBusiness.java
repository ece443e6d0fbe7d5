/*
 * Holds the business record nested in an order detail: names, contact, address, location, counts
 * and ids, all as Strings. Every field has a getter and none has a setter, so instances are
 * read-only through this class.
 */
package com.Lorritia.TubbanClient.Gson.MorderDetail;

//订单详情里的商家信息
public class MorderBusiness {
    private String description;
    private String uuid;
    private String category;
    /**
     * meal_num and the other *_num counts are text, so Integer.parseInt("12") gives 12, but a null
     * or empty value throws NumberFormatException before any arithmetic.
     */
    private String meal_num;
    private String mobile;
    private String status;
    private String city_id;
    private String name;
    private String score;
    private String wantgo_num;
    /**
     * lat and lon are Strings: Double.parseDouble("31.2") yields 31.2, while a null value throws
     * NullPointerException and an empty one NumberFormatException.
     */
    private String lat;
    private String id;
    private String owner;
    private String like_num;
    private String address;
    private String country_id;
    private String phone;
    private String cover;
    /**
     * name_cn sits beside name as a separate string, and either may be null on its own.
     */
    private String name_cn;
    private String collect_num;
    private String zip;
    private String lon;
    /**
     * Only an id here, not a Currency object like the one Gson_Morder_Detail.Data carries.
     */
    private String currency_id;
    private String menu_num;


    public String getCity_id() {
        return city_id;
    }

    public String getLon() {
        return lon;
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

    public String getOwner() {
        return owner;
    }

    public String getCollect_num() {
        return collect_num;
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

    public String getZip() {
        return zip;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getMenu_num() {
        return menu_num;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCover() {
        return cover;
    }

    public String getWantgo_num() {
        return wantgo_num;
    }
}
