/*
 * Holds one dish at the bottom of the menu tree, which runs Gson_Menu.Data to Cartes to Dishgroups
 * to Dishes, with its text fields, a Price, a Names and a Currency. Every field has a getter, but
 * only currency has a setter, so it is the one value callers can replace once the object is
 * filled.
 */
package com.Lorritia.TubbanClient.Gson.Menu;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

import java.io.Serializable;

public class Dishes implements Serializable{

    private String mouthfeel;
    private String name;
    private String cover;
    private String number;
    private String cooktechnique;
    private String like_num;
    private String recommend;
    private String id;
    private String sortrank;
    private String ingredient;
    /**
     * Java serialization of a Dishes also writes currency, price and names, so each of them that
     * is non-null must itself be Serializable or writeObject throws NotSerializableException;
     * Price is.
     */
    private Currency currency;
    private Price price;
    private Names names;

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getMouthfeel() {
        return mouthfeel;
    }

    public Price getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getNumber() {
        return number;
    }

    public String getCooktechnique() {
        return cooktechnique;
    }

    public String getLike_num() {
        return like_num;
    }

    public Names getNames() {
        return names;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getId() {
        return id;
    }

    public String getSortrank() {
        return sortrank;
    }

    public String getIngredient() {
        return ingredient;
    }

    /**
     * Labels the price as "prices=" and leaves currency out. Null fields print inside the quotes,
     * e.g. name='null'.
     */
    @Override
    public String toString() {
        return "Dishes{" +
                "mouthfeel='" + mouthfeel + '\'' +
                ", name='" + name + '\'' +
                ", prices=" + price +
                ", cover='" + cover + '\'' +
                ", number='" + number + '\'' +
                ", cooktechnique='" + cooktechnique + '\'' +
                ", like_num='" + like_num + '\'' +
                ", names=" + names +
                ", recommend='" + recommend + '\'' +
                ", id='" + id + '\'' +
                ", sortrank='" + sortrank + '\'' +
                ", ingredient='" + ingredient + '\'' +
                '}';
    }
}
