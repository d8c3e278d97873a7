/*
 * Holds one comment and its replies, with counts and flags kept as Strings. Only like and is_like
 * have setters, so they are the only values that can change after the object is filled.
 */
package com.lorsaria.paocai.bean;

import java.util.List;

/**
 * 一条评论及其回复
 */
public class Pinglun_Class {

    private String reviewid;
    private String ncover;
    private String username;
    private String content;
    private String datetime;
    /**
     * The like count is a String, so changing it by one means parsing it, adjusting it and writing
     * it back through setLike.
     */
    private String like;
    private String is_like;
    /**
     * Nothing initialises replies, so it is null until filled; check it before iterating.
     */
    private List<Replies> replies;

    public String getReviewid() {
        return reviewid;
    }

    public String getNcover() {
        return ncover;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public List<Replies> getReplies() {
        return replies;
    }

    /**
     * 一条回复
     */
    public static class Replies {
        /**
         * Replies repeats ncover, username, content and datetime from a comment but has no likes
         * and no replies of its own, so nesting stops at one level.
         */
        private String ncover;
        private String username;
        private String content;
        private String datetime;

        public String getNcover() {
            return ncover;
        }

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public String getDatetime() {
            return datetime;
        }
    }
}
