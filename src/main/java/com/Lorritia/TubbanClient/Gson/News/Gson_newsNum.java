package com.Lorritia.TubbanClient.Gson.News;

/**
 * Number of unread notifications, as text under data.num.
 */
public class Gson_newsNum {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String num;

        public String getNum() {
            return num;
        }
    }
}
