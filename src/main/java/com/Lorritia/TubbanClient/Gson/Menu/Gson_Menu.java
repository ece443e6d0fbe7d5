/*
 * Maps a menu reply: code, message and SESSIONID sit beside a Data block whose cartes list leads
 * to Cartes, then Dishgroups, then Dishes. Fields are private with no setters except
 * Data.currency, so values stay null until something outside the class fills them.
 */
package com.Lorritia.TubbanClient.Gson.Menu;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

import java.util.List;

public class Gson_Menu {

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
    /**
     * Data is a static nested class, so it exists without a Gson_Menu instance; this returns null
     * when no data block was filled.
     */
    public Data getData() {
        return data;
    }

    //数据
    public static class Data {

        private String carte_num;
        private String uuid;
        private String cart_dish_num;
        private String version;
        private Currency currency;
        private String business_name;
        private List<Cartes> cartes;

        public String getCart_dish_num() {
            return cart_dish_num;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public String getVersion() {
            return version;
        }


        /**
         * Lets callers replace the menu-level Currency after the object is filled; Dishes has a
         * matching setCurrency of its own.
         */
        public void setCurrency(Currency currency) {
            this.currency = currency;
        }

        public Currency getCurrency() {
            return currency;
        }

        public String getUuid() {
            return uuid;
        }

        public String getCarte_num() {
            return carte_num;
        }

        public List<Cartes> getCartes() {
            return cartes;
        }

    }

}
