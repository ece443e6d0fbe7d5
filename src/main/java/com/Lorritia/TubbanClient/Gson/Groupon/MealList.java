/*
 * Represents one entry of the Gson_Meals list: names, prices, counters, location ids, a coordinate
 * array and a Currency object, all private and read through getters. Every field except currency
 * and coordinate is a String, so callers parse prices and counts themselves and must handle null
 * or non-numeric text. No setter or constructor exists; values are filled reflectively.
 */
package com.Lorritia.TubbanClient.Gson.Groupon;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

public class MealList {

    private String subcategory_id;
    private String nt_use_weekend;
    private String order_num;
    private String name;
    private String o_price;
    private String status;
    private String d_price;
    private String digest_cn;
    private String name_cn;
    private String currency_id;
    private String score;
    private String type;

    /**
     * Kept alongside currency_id; nothing in this class checks that the two agree.
     */
    private Currency currency;
    private String country_id;
    private String id;
    private String cover;
    private String distance;//距离
    private String like_num;//点赞数量
    private String comment_num;//评论数
    private String address;//地址
    private String nt_preorder_type;
    /**
     * Stored as a String array whose length and element order are not checked anywhere in this
     * class.
     */
    private String[] coordinate;
    private String city_id;
    private String district_id;
    private String district_type_id;

    public String getCity_id() {
        return city_id;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getO_price() {
        return o_price;
    }

    public String getAddress() {
        return address;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getId() {
        return id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public String getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getNt_use_weekend() {
        return nt_use_weekend;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getDigest_cn() {
        return digest_cn;
    }

    public String getNt_preorder_type() {
        return nt_preorder_type;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_type_id() {
        return district_type_id;
    }

    /**
     * Returns the stored array itself, so writing into the result changes this entry's
     * coordinates.
     */
    public String[] getCoordinate() {
        return coordinate;
    }

    /**
     * Declared separately from id with its own getter; the class links the two values in no way.
     */
    private String _id;

    public String get_id() {
        return _id;
    }

    public String getD_price() {
        return d_price;
    }


}
