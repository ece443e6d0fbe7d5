/*
 * Parses the paged order-list reply: the SESSIONID, code and message envelope around Data, which
 * carries a list of Order entries and a Pager. Gson fills the public fields, and the toString
 * methods chain downward so one call prints the whole reply.
 */
package com.Lorritia.TubbanClient.Gson.TakeOrder;

import java.util.List;

/**
 * 解析Gson的rorder 字段
 */

public class Gson_Rorders {

    public String SESSIONID;
    public String code;
    public String message;
    public Data data;

    @Override
    public String toString() {
        return "Gson_Rorders{" +
                "SESSIONID='" + SESSIONID + '\'' +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class Data {

        public List<Order> list;
        /**
         * Refers to this class's own nested Pager by its full name, not to the Pager of the
         * comment list.
         */
        public com.Lorritia.TubbanClient.Gson.TakeOrder.Gson_Rorders.Pager pager;

        @Override
        public String toString() {
            return "Data{" +
                    "list=" + list +
                    ", pager=" + pager +
                    '}';
        }
    }

    /**
     * 其中list 数据
     */
    public static class Order {
        /**
         * Not read from the JSON unless the key appears: Order has an implicit no-argument
         * constructor, so Gson runs this initializer and every parsed order starts unselected
         * until setIsChoice changes it.
         */
        public Boolean isChoice = false;       // 是否被选中

        public String mod_time;
        public String id;
        public String r_id;
        public String r_name;

        public Boolean getIsChoice() {
            return isChoice;
        }

        public void setIsChoice(Boolean isChoice) {
            this.isChoice = isChoice;
        }

        @Override
        public String toString() {
            return "Order{" +
                    "mode_time='" + mod_time + '\'' +
                    ", id='" + id + '\'' +
                    ", r_id='" + r_id + '\'' +
                    ", r_name='" + r_name + '\'' +
                    '}';
        }
    }

    /**
     * All three paging values arrive as strings, so callers parse them before any arithmetic.
     */
    public static class Pager {

        public String ps;
        public String total;
        public String p;

        @Override
        public String toString() {
            return "Pager{" +
                    "ps='" + ps + '\'' +
                    ", total='" + total + '\'' +
                    ", p='" + p + '\'' +
                    '}';
        }
    }
}
