package com.Lorritia.TubbanClient.Gson.RecommendsDishes;

import com.Lorritia.TubbanClient.Gson.Menu.Price;

public class DishRecommends {

    /**
     * mouthfeel sits apart from the other fields but works the same way, with a plain getter and
     * setter.
     */
    private String mouthfeel;

    private String carte_id;
    /**
     * price is a Price object from the menu package, not text, so callers reach the amount through
     * that type's own members.
     */
    private Price price;
    private String dishgroup_id;
    private String cover;
    private String name;
    private String cooktechnique;
    private String name_i18n;
    private String id;
    private String ingredient;

    public String getMouthfeel() {
        return mouthfeel;
    }

    public String getCarte_id() {
        return carte_id;
    }

    public Price getPrice() {
        return price;
    }

    public String getDishgroup_id() {
        return dishgroup_id;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getCooktechnique() {
        return cooktechnique;
    }

    public String getName_i18n() {
        return name_i18n;
    }

    public String getId() {
        return id;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setMouthfeel(String mouthfeel) {
        this.mouthfeel = mouthfeel;
    }

    public void setCarte_id(String carte_id) {
        this.carte_id = carte_id;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public void setDishgroup_id(String dishgroup_id) {
        this.dishgroup_id = dishgroup_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCooktechnique(String cooktechnique) {
        this.cooktechnique = cooktechnique;
    }

    public void setName_i18n(String name_i18n) {
        this.name_i18n = name_i18n;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }
}
