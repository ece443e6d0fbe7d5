/*
 * Holds the reply for the collected group-buy list. Only data has a getter, so SESSIONID, code and
 * message cannot be read from outside.
 */
package com.Lorritia.TubbanClient.Gson.Collection;

import com.Lorritia.TubbanClient.Gson.ResFilter.Pager;

import java.util.List;

/**
 * The user's collected group-buy deals; pager.total is the number collected.
 */
public class Gson_cGroupList {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Pager pager;
        /**
         * Each entry is a cGList, which has the same shape as MealList.
         */
        private List<cGList> list;

        public Pager getPager() {
            return pager;
        }

        public List<cGList> getList() {
            return list;
        }
    }
}
