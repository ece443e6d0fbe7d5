/*
 * Holds the reply for the collected restaurant list. Only data has a getter, so SESSIONID, code
 * and message cannot be read from outside.
 */
package com.Lorritia.TubbanClient.Gson.Collection;

import com.Lorritia.TubbanClient.Gson.ResFilter.Pager;

import java.util.List;

/**
 * The user's collected restaurants; pager.total is the number collected.
 */
public class Gson_cResList {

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
         * Each entry is a cList, which has the same shape as ResList.
         */
        private List<cList> list;

        public Pager getPager() {
            return pager;
        }

        public List<cList> getList() {
            return list;
        }
    }
}
