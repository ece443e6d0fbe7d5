/*
 * A dish row, mutable through setters so a cart entry can be built or changed in place: id, name,
 * localized name, cover, count and the chosen Price, filled by Gson or set by hand.
 */
package com.Lorritia.TubbanClient.Gson.Rorder_cart;

import com.Lorritia.TubbanClient.Gson.Menu.Price;

/**
 * A dish in the cart or in a dish order. num is the count as text; price is the chosen portion.
 */
public class CartDishes {

    private String id;
    private String name;
    private String name_i18n;
    /**
     * Text, so counting up means parsing it, e.g. "2" to 2, adding 1 and storing "3".
     */
    private String num;
    private String cover;
    private Price price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_i18n() {
        return name_i18n;
    }

    public void setName_i18n(String name_i18n) {
        this.name_i18n = name_i18n;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }
}
