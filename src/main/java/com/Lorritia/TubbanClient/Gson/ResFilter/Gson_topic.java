package com.Lorritia.TubbanClient.Gson.ResFilter;

import java.util.List;

/**
 * Topics of a city, under data.list; each topic's type says where the home page shows it.
 */
public class Gson_topic {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<topicList> list;

        public List<topicList> getList() {
            return list;
        }
    }
}
