package com.Lorritia.TubbanClient.Gson.ResDetail;

import java.util.List;

public class Restaurant {

    private List<Cuisine_style> cuisine_style;
    /**
     * has_menu and reservable are text, so callers compare string values.
     */
    private String has_menu;
    private List<Dining_option> dining_option;
    private String reservable;
    private String id;

    public String getReservable() {
        return reservable;
    }

    public String getId() {
        return id;
    }

    public String getHas_menu() {
        return has_menu;
    }

    public List<Dining_option> getDining_option() {
        return dining_option;
    }

    public List<Cuisine_style> getCuisine_style() {
        return cuisine_style;
    }
}
