/*
 * Models one discover detail response: top-level SESSIONID, code and message fields wrap a single
 * Data object whose Strings and Image list describe the item. Both classes expose public mutable
 * fields and no constructors, so a new instance has every field null until something assigns it
 * directly or reflectively. The two toString methods nest, so printing the outer object gives one
 * line that also covers Data.
 */
package com.Lorritia.TubbanClient.Gson.Discover;

import com.Lorritia.TubbanClient.Gson.ResDetail.Image;

import java.util.List;

public class Gson_DiscoverDetial {

    public String SESSIONID;
    public String code;
    public String message;

    public Data data;

    /**
     * Prints all four fields; a null message shows as message='null', and data is rendered through
     * Data.toString, or as data=null.
     */
    @Override
    public String toString() {
        return "Gson_DiscoverDetial{" +
                "SESSIONID='" + SESSIONID + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    public static class Data {
        public String status;
        public String slogan;
        public String cover;
        public String tag_id;
        public String has_commented;
        public String tag;
        public String score;
        public String add_time;
        public String id;
        public String description;
        public String want_eat_num;
        public String has_eat_num;
        /**
         * Element type is the ResDetail Image class; List.toString renders each element through
         * that element's own toString.
         */
        public List<Image> images;
        public String name;
        public String district;
        public String country_id;
        public String name_cn;
        public String share_url;

        /**
         * Lists all eighteen fields in an order that differs from their declaration, so a new
         * field must be added here by hand to appear in logs.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "status='" + status + '\'' +
                    ", slogan='" + slogan + '\'' +
                    ", name='" + name + '\'' +
                    ", district='" + district + '\'' +
                    ", country_id='" + country_id + '\'' +
                    ", name_cn='" + name_cn + '\'' +
                    ", cover='" + cover + '\'' +
                    ", tag_id='" + tag_id + '\'' +
                    ", has_commented='" + has_commented + '\'' +
                    ", score='" + score + '\'' +
                    ", tag='" + tag + '\'' +
                    ", images=" + images +
                    ", add_time='" + add_time + '\'' +
                    ", id='" + id + '\'' +
                    ", description='" + description + '\'' +
                    ", want_eat_num='" + want_eat_num + '\'' +
                    ", has_eat_num='" + has_eat_num + '\'' +
                    ", share_url='" + share_url + '\'' +
                    '}';
        }
    }
}
