/*
 * Gson target for a deal's comment reply: data.pager carries the paging totals and data.list one
 * CommentListItem per comment with the author's uid and name, text, score, time and images. Every
 * item field is read-only text.
 */
package com.Lorritia.TubbanClient.Gson.commentList;

import com.Lorritia.TubbanClient.Gson.ResFilter.Pager;

import java.util.List;

/**
 * Comments on a group-buy deal; pager.total is the number of comments.
 */
public class Gson_MealCommentList {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private Pager pager;
        /**
         * Null when the reply lacks the list key; an empty page gives an empty list.
         */
        private List<CommentListItem> list;

        public Pager getPager() {
            return pager;
        }

        public List<CommentListItem> getList() {
            return list;
        }

        /**
         * score is text; images is one String, not a list.
         */
        public static class CommentListItem {

            private String uid;
            private String username;
            private String content;
            private String score;
            private String add_time;
            /**
             * A single text value; a JSON array under this key would not parse into this String
             * field.
             */
            private String images;

            public String getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public String getContent() {
                return content;
            }

            public String getScore() {
                return score;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getImages() {
                return images;
            }
        }
    }
}
