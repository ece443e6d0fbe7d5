/*
 * Parses a paged comment list: the SESSIONID, code and message envelope around Data, which holds a
 * Pager, a num string and a list of CommentItem entries. Gson fills the public fields. Each
 * class's toString prints its nested objects, so one call shows the whole reply.
 */
package com.Lorritia.TubbanClient.Gson.commentList;

import java.util.List;

public class Gson_CommentList {

    public String SESSIONID;
    public String code;
    public Data data;
    public String message;

    @Override
    public String toString() {
        return "Gson_CommentList{" +
                "SESSIONID='" + SESSIONID + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    public static class Data {

        /**
         * num is filled from its own key, separately from pager.total; nothing here relates the
         * two.
         */
        public Pager pager;
        public String num;
        public List<CommentItem> list;

        @Override
        public String toString() {
            return "Data{" +
                    "pager=" + pager +
                    ", num='" + num + '\'' +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * This Pager is distinct from the one in Gson_Rorders, though it has the same three string
     * fields; its toString prints p, total, then ps.
     */
    public static class Pager {

        public String p;
        public String ps;
        public String total;

        @Override
        public String toString() {
            return "Pager{" +
                    "p='" + p + '\'' +
                    ", total='" + total + '\'' +
                    ", ps='" + ps + '\'' +
                    '}';
        }
    }

    /**
     * Every comment field is a string, including score, support, sex and add_time; the text
     * arrives both as content and as content_cn, with lang_code alongside.
     */
    public static class CommentItem {

        public String username;
        public String content_cn;
        public String uid;
        public String content_scrow1;
        public String support;
        public String business_id;
        public String user_icon;
        public String sex;
        public String content;
        public String source;
        public String score;
        public String lang_code;
        public String id;
        public String add_time;
        /**
         * A single string, not a list: Gson accepts one value for this key and fails with a
         * JsonSyntaxException if the key holds an array.
         */
        public String images;

        @Override
        public String toString() {
            return "CommentItem{" +
                    "username='" + username + '\'' +
                    ", content_cn='" + content_cn + '\'' +
                    ", uid='" + uid + '\'' +
                    ", content_scrow1='" + content_scrow1 + '\'' +
                    ", support='" + support + '\'' +
                    ", business_id='" + business_id + '\'' +
                    ", user_icon='" + user_icon + '\'' +
                    ", sex='" + sex + '\'' +
                    ", content='" + content + '\'' +
                    ", source='" + source + '\'' +
                    ", score='" + score + '\'' +
                    ", lang_code='" + lang_code + '\'' +
                    ", id='" + id + '\'' +
                    ", add_time='" + add_time + '\'' +
                    ", images='" + images + '\'' +
                    '}';
        }
    }
}
