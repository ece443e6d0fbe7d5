package com.Lorritia.TubbanClient.Gson.ResFilter;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

import java.util.List;

/**
 * Restaurants of a topic under data.list; their prices name a currency by id, looked up in
 * data.currency.
 */
public class Gson_Topic_Business {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<topicBusiness> list;
        private List<Currency> currency;

        public List<topicBusiness> getList() {
            return list;
        }

        public List<Currency> getCurrency() {
            return currency;
        }
    }
}
