/*
 * Maps an order-detail reply: code, message and SESSIONID sit beside a Data block describing one
 * order. Data links to a MorderBusiness, a MorderMeal, a Currency and a list of Tickets, while
 * amounts, counts, times and flags such as payed stay Strings. Every field has a getter and none
 * has a setter, so nothing in these classes changes a value once it is set.
 */
package com.Lorritia.TubbanClient.Gson.MorderDetail;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

import java.util.List;

public class Gson_Morder_Detail {

    private String code;
    private Data data;
    private String message;
    private String SESSIONID;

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
     * Static nested, so it is created without a Gson_Morder_Detail instance; getData returns null
     * when no data block was filled.
     */
    public static class Data {
        private String add_time;
        private MorderBusiness business;
        private Currency currency;
        private String id;
        private MorderMeal meal;
        private String meal_id;
        /**
         * meal_num and used_num are text, so arithmetic needs parsing first: Integer.parseInt("3")
         * gives 3, while a null or empty value throws NumberFormatException.
         */
        private String meal_num;
        private String mobile;
        private String pay_order_id;
        private String payed;
        private String payed_time;
        /**
         * price and price_rmb are two separate strings; nothing here converts one into the other
         * or checks them against currency.
         */
        private String price;
        private String price_rmb;
        private String r_id;
        private String r_name;
        private String sequence;
        private String status;
        private String status_comment;
        /**
         * Each Tickets entry carries its own status, sequence, used_time, meal_id and r_id, which
         * the order also has at this level; nothing keeps the two in step, and an absent list
         * reads as null, not empty.
         */
        private List<Tickets> tickets;
        private String title;
        private String uid;
        private String used_num;
        private String used_time;
        private String username;

        public String getStatus() {
            return status;
        }

        public String getUid() {
            return uid;
        }

        public String getSequence() {
            return sequence;
        }

        public String getUsed_num() {
            return used_num;
        }

        public String getMeal_num() {
            return meal_num;
        }

        public String getStatus_comment() {
            return status_comment;
        }

        public Currency getCurrency() {
            return currency;
        }

        public String getId() {
            return id;
        }

        public String getR_name() {
            return r_name;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice_rmb() {
            return price_rmb;
        }

        public String getPayed_time() {
            return payed_time;
        }

        public String getMeal_id() {
            return meal_id;
        }

        public String getPay_order_id() {
            return pay_order_id;
        }

        public String getUsername() {
            return username;
        }

        public MorderBusiness getBusiness() {
            return business;
        }

        public String getPrice() {
            return price;
        }

        public String getUsed_time() {
            return used_time;
        }

        public String getAdd_time() {
            return add_time;
        }

        public List<Tickets> getTickets() {
            return tickets;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPayed() {
            return payed;
        }

        public String getR_id() {
            return r_id;
        }

        public MorderMeal getMeal() {
            return meal;
        }

    }


}
