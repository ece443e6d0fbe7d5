/*
 * Models a paged meal list response: getters expose the top-level SESSIONID, code, message and a
 * Data object, which holds a nested Pager, a num String and the MealList rows. No setters or
 * constructors exist, so values only arrive by reflective assignment and any getter may return
 * null.
 */
package com.Lorritia.TubbanClient.Gson.Groupon;

import java.util.List;

public class Gson_Meals {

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

    public static class Data {

        private Pager pager;
        /**
         * num sits beside the pager rather than inside it, and as a String it must be parsed
         * before any arithmetic.
         */
        private String num;

        private List<MealList> list;

        public Pager getPager() {
            return pager;
        }

        public String getNum() {
            return num;
        }

        public List<MealList> getList() {
            return list;
        }

        /**
         * Nested inside Data here, unlike the top-level Pager classes of the discover responses.
         */
        public static class Pager {
            private String total;
            private String p;
            private String ps;

            public String getP() {
                return p;
            }

            public String getTotal() {
                return total;
            }

            public String getPs() {
                return ps;
            }
        }


    }

}
