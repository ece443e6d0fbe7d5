/*
 * Models a response envelope whose Data describes one order record: its title, meal count, a
 * Currency object, the r_id and meal_id identifiers, its own id and a status string. All fields
 * are private with getters only, so values come only from reflective population.
 */
package com.Lorritia.TubbanClient.Gson;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

public class Gson_Morder {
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
     * Every Data value except currency is a string, including meal_num, so any arithmetic needs a
     * parse first; getters return null for absent values.
     */
    public static class Data {
        private String title;
        private String meal_num;
        private Currency currency;
        private String r_id;
        private String id;
        private String meal_id;
        private String status;

        public String getStatus() {
            return status;
        }


        public String getTitle() {
            return title;
        }

        public String getMeal_num() {
            return meal_num;
        }

        public Currency getCurrency() {
            return currency;
        }

        public String getR_id() {
            return r_id;
        }

        public String getMeal_id() {
            return meal_id;
        }

        public String getId() {
            return id;
        }
    }
}
