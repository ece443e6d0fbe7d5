package com.Lorritia.TubbanClient.Gson;

import java.util.List;

/**
 * Reply of the locate-city request: data lists the cities found for the position, nearest first.
 */
public class LocateCity {

    private String SESSIONID;
    private String code;
    private String message;
    private List<Item> data;

    public String getCode() {
        return code;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {

        private String id;
        private String name;
        private String country_id;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCountry_id() {
            return country_id;
        }
    }
}
