/*
 * Mirrors the JSON of the friend-circle reply for Gson. params holds three flat lists: posts,
 * likes and comments. Likes and comments are not nested under their post. Each carries a feedid
 * that matches a post's id, so a reader groups them by that key. params and every list start
 * non-null, so a reply that omits one still gives an empty list.
 */
package com.elritra.ailove.ui.friend.resp;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to getFriendCircle (Gson target of the whole reply): a page of posts with their likes and
 * comments.
 */
public class FriendCircleResp {

    /**
     * Gson matches field names to JSON keys, so renaming a field here stops that key from being
     * read.
     */
    private ParamsBean params = new ParamsBean();

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {

        /**
         * Each post's images live in its imgs string, not in a separate list.
         */
        private List<FeedlistBean> feedlist = new ArrayList<>();
        private List<FeedLikeBean> feedlikelist = new ArrayList<>();
        private List<CommentlistBean> commentlist = new ArrayList<>();

        public List<FeedlistBean> getFeedlist() {
            return feedlist;
        }

        public List<FeedLikeBean> getFeedlikelist() {
            return feedlikelist;
        }

        public List<CommentlistBean> getCommentlist() {
            return commentlist;
        }

        public static class FeedlistBean {
            private int id;
            private String userid;
            private String body;
            /**
             * The underscore keeps the server's key spelling.
             */
            private long created_at;
            /** Comma-separated paths of the images or the video. */
            private String imgs;

            public int getId() {
                return id;
            }

            public String getUserid() {
                return userid;
            }

            public String getBody() {
                return body;
            }

            public long getCreated_at() {
                return created_at;
            }

            public String getImgs() {
                return imgs;
            }
        }

        public static class FeedLikeBean {
            private int id;
            /**
             * Matches FeedlistBean.id of the liked post.
             */
            private int feedid;
            private String userid;

            public int getId() {
                return id;
            }

            public int getFeedid() {
                return feedid;
            }

            public String getUserid() {
                return userid;
            }
        }

        public static class CommentlistBean {
            private int id;
            /**
             * Matches FeedlistBean.id of the commented post. body holds the comment text.
             */
            private int feedid;
            private String userid;
            private String body;

            public int getId() {
                return id;
            }

            public int getFeedid() {
                return feedid;
            }

            public String getUserid() {
                return userid;
            }

            public String getBody() {
                return body;
            }
        }
    }
}
