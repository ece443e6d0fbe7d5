/*
 * Holds one entry of the Gson_Groupon list: names, two prices, counters, a like flag, a business
 * uuid and a Currency object, all in private fields read by getters. No setter or constructor
 * assigns them, so values come from reflective filling and any getter may return null.
 */
package com.Lorritia.TubbanClient.Gson.GrouponByRes;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

public class Mealdata {
    private String name_cn;
    private String comment_num;
    private String o_price;
    private String cover;
    private String b_uuid;
    private String id;
    private String currency_id;

    /**
     * The only non-String field; toString renders it through Currency's own toString, or as
     * currency=null.
     */
    private Currency currency;
    private String like_num;
    private String order_num;
    private String has_like;
    private String type;
    private String d_price;
    private String digest_cn;
    private String name;

    public String getName_cn() {
        return name_cn;
    }

    public String getDigest_cn() {
        return digest_cn;
    }

    public String getName() {
        return name;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getO_price() {
        return o_price;
    }

    public String getCover() {
        return cover;
    }

    public String getB_uuid() {
        return b_uuid;
    }

    public String getId() {
        return id;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getOrder_num() {
        return order_num;
    }

    /**
     * has_like is a String, not a boolean, so callers compare its text rather than test it
     * directly.
     */
    public String getHas_like() {
        return has_like;
    }

    public String getType() {
        return type;
    }

    public String getD_price() {
        return d_price;
    }


    /**
     * Prints all fifteen fields starting with name; a null name shows as name='null', with the
     * quotes kept around the word null.
     */
    @Override
    public String toString() {
        return "Mealdata{" +
                "name='" + name + '\'' +
                ", name_cn='" + name_cn + '\'' +
                ", comment_num='" + comment_num + '\'' +
                ", o_price='" + o_price + '\'' +
                ", cover='" + cover + '\'' +
                ", b_uuid='" + b_uuid + '\'' +
                ", id='" + id + '\'' +
                ", currency_id='" + currency_id + '\'' +
                ", currency=" + currency +
                ", like_num='" + like_num + '\'' +
                ", order_num='" + order_num + '\'' +
                ", has_like='" + has_like + '\'' +
                ", type='" + type + '\'' +
                ", d_price='" + d_price + '\'' +
                ", digest_cn='" + digest_cn + '\'' +
                '}';
    }
}
