/*
 * Models a paged discover list response: the top-level status fields wrap Data, which pairs a
 * Pager with a list of Item_Discover rows. Each row has its own Image list, carries comment_num,
 * and lacks the add_time and has_commented fields found in the detail Data.
 */
package com.Lorritia.TubbanClient.Gson.Discover;

import com.Lorritia.TubbanClient.Gson.ResDetail.Image;

import java.util.List;

public class Gson_DiscoverList {

    public String SESSIONID;
    public String code;
    public String message;

    public Data data;

    public static class Data {
        public Pager pager;

        public List<Item_Discover> list;
    }

    /**
     * Declared separately from the identically shaped Pager in Gson_DiscoverCommentList, so the
     * two types cannot be assigned to each other.
     */
    public static class Pager {
        public String total;
        public String p;
        public String ps;
    }

    public static class Item_Discover {
        public String id;
        public String status;
        public String slogan;
        public String name;
        public String country_id;
        public String cover;
        public String tag_id;
        public String tag;
        public String comment_num;
        public String district;
        public String score;
        public List<Image> images;
        public String description;
        public String want_eat_num;
        public String has_eat_num;
        public String name_cn;
        public String share_url;
    }
}
