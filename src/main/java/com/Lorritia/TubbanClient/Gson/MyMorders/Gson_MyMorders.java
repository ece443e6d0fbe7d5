/*
 * Gson target for the group-buy order reply; data.list holds one MorderList per order and is null
 * when the reply carries no list.
 */
package com.Lorritia.TubbanClient.Gson.MyMorders;

import java.util.List;

/**
 * The user's group-buy orders, under data.list.
 */
public class Gson_MyMorders {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<MorderList> list;

        public List<MorderList> getList() {
            return list;
        }
    }
}
