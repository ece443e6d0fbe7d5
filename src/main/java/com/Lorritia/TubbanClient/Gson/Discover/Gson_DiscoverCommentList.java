/*
 * Holds one paged response of comment items: top-level SESSIONID, code and message, plus a Data
 * object pairing a Pager with the list of GsonListItem entries.
 */
package com.Lorritia.TubbanClient.Gson.Discover;

import java.util.List;

public class Gson_DiscoverCommentList {

    public String SESSIONID;
    public String code;
    public String message;

    public Data data;

    public static class Data {

        public Pager pager;

        public List<GsonListItem> list;
    }

    public static class Pager {
        /**
         * Pager values are Strings, so parse them before arithmetic; Integer.parseInt throws
         * NumberFormatException on null or non-digit text.
         */
        public String total;
        public String p;
        public String ps;
    }

    public static class GsonListItem {
        public String id;
        public String uid;
        public String content;
        public String add_time;
        public String images;
        public String username;
    }
}
