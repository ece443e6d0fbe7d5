/*
 * Describes the business attached to a group deal: ids, names, contact data, address, lat and lon,
 * counters and a category, all held as private Strings. GroupData.getBusiness returns it, and it
 * implements Serializable so a serialized GroupData can carry it. Only getters exist; nothing in
 * the class assigns the fields.
 */
package com.Lorritia.TubbanClient.Gson.GrouponDetail;

import java.io.Serializable;

public class Business_Group implements Serializable {

    private String city_id;
    /**
     * lon and lat are Strings; Double.parseDouble turns them into numbers but throws on null or
     * malformed text.
     */
    private String lon;
    private String meal_num;
    private String name_cn;
    private String currency_id;
    private String owner;
    /**
     * The *_num counters are Strings; Integer.parseInt turns "12" into 12 but throws
     * NumberFormatException for null or "".
     */
    private String collect_num;
    private String id;
    private String uuid;
    private String zip;
    private String country_id;
    private String menu_num;
    private String score;
    private String status;
    private String description;
    /**
     * phone and mobile are separate fields with separate getters; the class never falls back from
     * one to the other.
     */
    private String phone;
    private String like_num;
    private String address;
    private String lat;
    private String name;
    private String mobile;
    private String cover;
    private String wantgo_num;

    private String category;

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

    /**
     * Prints all twenty-four fields, with category placed after id rather than in declaration
     * order; a null phone prints as phone='null'.
     */
    @Override
    public String toString() {
        return "Business_Group{" +
                "city_id='" + city_id + '\'' +
                ", lon='" + lon + '\'' +
                ", meal_num='" + meal_num + '\'' +
                ", name_cn='" + name_cn + '\'' +
                ", currency_id='" + currency_id + '\'' +
                ", owner='" + owner + '\'' +
                ", collect_num='" + collect_num + '\'' +
                ", id='" + id + '\'' +
                ", category='" + category + '\'' +
                ", uuid='" + uuid + '\'' +
                ", zip='" + zip + '\'' +
                ", country_id='" + country_id + '\'' +
                ", menu_num='" + menu_num + '\'' +
                ", score='" + score + '\'' +
                ", status='" + status + '\'' +
                ", description='" + description + '\'' +
                ", phone='" + phone + '\'' +
                ", like_num='" + like_num + '\'' +
                ", address='" + address + '\'' +
                ", lat='" + lat + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", cover='" + cover + '\'' +
                ", wantgo_num='" + wantgo_num + '\'' +
                '}';
    }
}
