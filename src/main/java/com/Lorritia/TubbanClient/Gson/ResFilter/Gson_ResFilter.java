/*
 * Gson target for the home restaurant reply; data.list holds one ResList per restaurant, null when
 * the reply has no list.
 */
package com.Lorritia.TubbanClient.Gson.ResFilter;

import java.util.List;

/**
 * Restaurants of the home page, under data.list.
 */
public class Gson_ResFilter {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ResList> list;

        public List<ResList> getList() {
            return list;
        }
    }
}
