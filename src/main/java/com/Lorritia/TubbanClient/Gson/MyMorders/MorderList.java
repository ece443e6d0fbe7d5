package com.Lorritia.TubbanClient.Gson.MyMorders;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

public class MorderList {

    /**
     * It starts as false rather than null, so unboxing getIsChoice on a fresh object does not
     * throw. Passing null to setIsChoice brings the NullPointerException on unboxing back.
     */
    private Boolean isChoice = false;

    private String add_time;
    private Currency currency;
    private String id;
    private Meal meal;
    private String meal_id;
    /**
     * meal_num and used_num are both text, so a remaining count needs parsing first: '5' and '2'
     * must become 5 and 2 to give 3.
     */
    private String meal_num;
    private String mobile;
    private String payed;
    private String payed_time;
    private String price;
    private String price_rmb;
    private String r_id;
    private String status;
    private String status_comment;
    private String title;
    private String uid;
    private String used_num;
    private String username;

    public Boolean getIsChoice() {
        return isChoice;
    }

    public void setIsChoice(Boolean isChoice) {
        this.isChoice = isChoice;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice_rmb() {
        return price_rmb;
    }

    public String getPrice() {
        return price;
    }

    public String getMeal_num() {
        return meal_num;
    }

    public String getUsed_num() {
        return used_num;
    }

    public Meal getMeal() {
        return meal;
    }

    public String getPayed() {
        return payed;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getStatus_comment() {
        return status_comment;
    }

    public String getR_id() {
        return r_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPayed_time() {
        return payed_time;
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
