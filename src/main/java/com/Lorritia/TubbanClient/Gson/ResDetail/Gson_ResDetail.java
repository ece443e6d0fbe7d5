package com.Lorritia.TubbanClient.Gson.ResDetail;

import java.util.List;

public class Gson_ResDetail {


    private String SESSIONID;
    private String code;
    private String message;

    private Data data;

    public String getSESSIONID() {
        return SESSIONID;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Only getters exist here, so each part is null unless set from outside; check for null before
     * chaining calls.
     */
    public static class Data{

        private Business business;

        private Restaurant restaurant;

        private List<Recommend_dishes> recommend_dishes;

        public List<Recommend_dishes> getRecommend_dishes() {
            return recommend_dishes;
        }

        public Business getBusiness() {
            return business;
        }

        public Restaurant getRestaurant() {
            return restaurant;
        }
    }
}
