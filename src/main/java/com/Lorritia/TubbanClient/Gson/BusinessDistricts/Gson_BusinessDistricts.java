package com.Lorritia.TubbanClient.Gson.BusinessDistricts;

import java.util.List;

/**
 * Business districts of a city, grouped by district type. Read the public fields directly.
 */
public class Gson_BusinessDistricts {

    public String SESSIONID;
    public String code;
    public String message;
    public List<Data> data;

    public static class Data {
        public Type type;
        public List<Item> list;
    }

    public static class Type {
        public String id;
        public String name;
    }

    /**
     * Every value is a String, lon, lat, hot and r_num included.
     */
    public static class Item {
        public String id;
        public String type_id;
        public String name;
        public String name_cn;
        public String lon;
        public String lat;
        public String hot;
        public String r_num;
    }
}
