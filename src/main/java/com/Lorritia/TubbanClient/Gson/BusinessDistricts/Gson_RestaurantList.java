package com.Lorritia.TubbanClient.Gson.BusinessDistricts;

import com.Lorritia.TubbanClient.Gson.ResFilter.ResList;

import java.util.List;

/**
 * Filtered restaurant list. Its rows have the shape of the home list's ResList.
 */
public class Gson_RestaurantList {

    public String SESSIONID;
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public List<Item> list;
    }

    public static class Item extends ResList {
    }
}
