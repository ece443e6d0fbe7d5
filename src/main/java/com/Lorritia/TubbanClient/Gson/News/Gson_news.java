/*
 * Gson target for the notification reply; data.list holds one NewsList per notification, null when
 * the list key is missing.
 */
package com.Lorritia.TubbanClient.Gson.News;

import java.util.List;

/**
 * The user's notifications, under data.list.
 */
public class Gson_news {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<NewsList> list;

        public List<NewsList> getList() {
            return list;
        }
    }
}
