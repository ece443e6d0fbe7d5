/*
 * Parses the JSON reply for an order's detail: the SESSIONID, code and message envelope around a
 * Data body. Compared with the cart structure, Data adds payed and a waiter object whose fields
 * are all declared. All fields are public and filled by Gson. Each class overrides toString, and
 * each level prints its nested objects through their own toString, so one call on the root logs
 * the whole parsed reply.
 */
package com.Lorritia.TubbanClient.Gson.TakeOrder;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;

import java.util.List;

/**
 * Gson_TakeOrderDetail 用于解析点单详情
 */

public class Gson_DetailRorder {

    //基本信息码
    public String SESSIONID;
    /**
     * code and message are kept as raw strings; any success check compares them in the caller.
     */
    public String code;
    public String message;
    //信息主体
    public Data data;

    @Override
    public String toString() {
        return "Gson_TakeOrderDetail{" +
                "SESSIONID='" + SESSIONID + '\'' +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class Data {
        //一级--》
        public String status;
        public String refer_code;
        public String payed;
        public String price;
        public String r_name;
        public String scanned_time;
        public String b_uuid;
        public String note;
        public String id;
        public String add_time;
        //一级--》
        public Currency currency;
        /**
         * Dishes reuse CartDishes from the cart package, so both replies parse dish entries the
         * same way; printing the list relies on CartDishes.toString.
         */
        public List<CartDishes> dishes;
        public Last_waiter last_waiter;
        public Payment payment;

        @Override
        public String toString() {
            return "Data{" +
                    "status='" + status + '\'' +
                    ", refer_code='" + refer_code + '\'' +
                    ", payed='" + payed + '\'' +
                    ", dishes=" + dishes +
                    ", price='" + price + '\'' +
                    ", r_name='" + r_name + '\'' +
                    ", scanned_time='" + scanned_time + '\'' +
                    ", b_uuid='" + b_uuid + '\'' +
                    ", last_waiter=" + last_waiter +
                    ", payment=" + payment +
                    ", note='" + note + '\'' +
                    ", currency=" + currency +
                    ", id='" + id + '\'' +
                    ", add_time='" + add_time + '\'' +
                    '}';
        }
    }

    /**
     * Unlike the empty Last_waiter in the cart package, this one declares the waiter's account
     * fields, so they survive parsing; every one is a string, including status, sex and group_id.
     */
    public static class Last_waiter {

        public String username;
        public String status;
        public String first_name;
        public String last_name;
        public String creator;
        public String icon;
        public String mobile;
        public String sex;
        public String mobile_code;
        public String id;
        public String group_id;
        public String email;

        @Override
        public String toString() {
            return "Last_waiter{" +
                    "username='" + username + '\'' +
                    ", status='" + status + '\'' +
                    ", first_name='" + first_name + '\'' +
                    ", last_name='" + last_name + '\'' +
                    ", creator='" + creator + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", sex='" + sex + '\'' +
                    ", mobile_code='" + mobile_code + '\'' +
                    ", id='" + id + '\'' +
                    ", group_id='" + group_id + '\'' +
                    ", email='" + email + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }

    /**
     * Declares no fields, so Gson drops whatever the payment key holds, and printing it gives the
     * default Object string.
     */
    public static class Payment {

    }

    /**
     * Keeps price, num and portionunit_id as unparsed strings; toString prints them in that order.
     */
    public static class Price {

        public String price;
        public String num;
        public String portionunit_id;

        @Override
        public String toString() {
            return "Price{" +
                    "price='" + price + '\'' +
                    ", num='" + num + '\'' +
                    ", portionunit_id='" + portionunit_id + '\'' +
                    '}';
        }
    }
}
