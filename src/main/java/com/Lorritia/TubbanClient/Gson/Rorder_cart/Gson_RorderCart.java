/*
 * Describes the JSON reply for an order's detail, which has the same shape as the shopping cart
 * reply. It is an envelope of SESSIONID, code and message around a Data body that Gson fills
 * during parsing. Data holds status, price and identifiers as strings, the CartDishes list, the
 * currency and two nested objects. Callers read everything through getters, and nothing is
 * validated or converted.
 */
package com.Lorritia.TubbanClient.Gson.Rorder_cart;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

import java.util.List;

/**
 * Rorder详情，和购物车统一结构
 */

public class Gson_RorderCart {
    /**
     * Gson sets these private fields by reflection, matching each JSON key to the field name
     * exactly, upper-case SESSIONID included; with no setters, values come only from parsing and
     * an absent key leaves null.
     */
    private String SESSIONID;
    private String code;
    private String message;
    private Data data;


    public static class Data{
        private String status;        // 点餐状态
        private String refer_code;
        private String price;        // 当前的Order价格
        private String scanned_time;
        private String b_uuid;
        private String note;
        private String id;            // oder_id
        private String add_time;

        private String r_name;
        private List<CartDishes> dishes;         // 购物车的东西
        private Payment payment;              // 为{}，待定
        private Currency currency;
        /**
         * Payment and Last_waiter in this package declare no fields, so Gson discards what those
         * keys contain and yields an empty object when the key is present, or null when it is
         * absent.
         */
        private Last_waiter last_waiter;

        public String getStatus() {
            return status;
        }

        public String getRefer_code() {
            return refer_code;
        }

        public List<CartDishes> getDishes() {
            return dishes;
        }

        public String getR_name() {
            return r_name;
        }

        public String getPrice() {
            return price;
        }

        public String getScanned_time() {
            return scanned_time;
        }

        public String getB_uuid() {
            return b_uuid;
        }

        public Payment getPayment() {
            return payment;
        }

        public String getNote() {
            return note;
        }

        public Currency getCurrency() {
            return currency;
        }

        public Last_waiter getLast_waiter() {
            return last_waiter;
        }

        public String getId() {
            return id;
        }

        public String getAdd_time() {
            return add_time;
        }
    }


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
}
