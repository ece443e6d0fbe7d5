/*
 * Gson target for the coupon list reply: the session id, code and message wrap data, whose list
 * holds one CouponList per coupon with its id, owner uid, value, minimum spend and deadline, all
 * kept as text.
 */
package com.Lorritia.TubbanClient.Gson.Coupon;

import java.util.List;

/**
 * The user's coupons. quantity (the value) and min_price are decimal text.
 */
public class Gson_MyCouponList {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Gson leaves this null when the JSON has no list key; an empty JSON array gives an empty
         * list.
         */
        private List<CouponList> list;

        public List<CouponList> getList() {
            return list;
        }

        public static class CouponList {

            private String id;
            private String uid;
            private String quantity;
            private String min_price;
            private String deadline;

            public String getId() {
                return id;
            }

            public String getUid() {
                return uid;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getMin_price() {
                return min_price;
            }

            public String getDeadline() {
                return deadline;
            }
        }
    }
}
