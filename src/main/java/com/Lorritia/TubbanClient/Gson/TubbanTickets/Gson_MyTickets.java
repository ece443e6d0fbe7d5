/*
 * Gson target for the ticket reply; only data.pager is mapped, so the ticket count is read from it
 * and no ticket rows are kept.
 */
package com.Lorritia.TubbanClient.Gson.TubbanTickets;

import com.Lorritia.TubbanClient.Gson.ResFilter.Pager;

/**
 * The user's tickets; pager.total is how many there are.
 */
public class Gson_MyTickets {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Pager pager;

        public Pager getPager() {
            return pager;
        }
    }
}
