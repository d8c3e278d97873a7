/*
 * One comic record used for both list rows and the detail page: scalar fields describe the book,
 * and nested types hold the latest and first chapter, the chapter list, reviews, similar books and
 * an ad. Every field is read-only except a review's `like` and `is_like`, whose setters let a
 * screen update a review in place.
 */
package com.lorsaria.paocai.bean;

import java.util.List;

/**
 * 一部漫画（列表项和详情页）
 */
public class Gm_list_Bean {

    /**
     * The book id is an int, while chapter and review ids in the nested types are strings.
     */
    private int id;
    private String title;
    private String cover;
    private String book_cover;
    private String authorstr;
    /**
     * `click`, `rate` and `is_sub` are strings; convert them before any arithmetic or yes/no test.
     */
    private String click;
    private String rate;
    private String[] theme_tag;
    private String brief;
    private String is_sub;
    /**
     * `latestVolume` and `firsttVolume` share the Volume type, which carries only a chapter id and
     * a title.
     */
    private Volume latestVolume;
    private Volume firsttVolume;
    private List<List_bean> list;
    private List<Reviews> reviews;
    /**
     * Recursive: `like` holds more records of this same type, each able to carry its own lists.
     */
    private List<Gm_list_Bean> like;
    private Adv adv;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getBook_cover() {
        return book_cover;
    }

    public String getAuthorstr() {
        return authorstr;
    }

    public String getClick() {
        return click;
    }

    public String getRate() {
        return rate;
    }

    public String[] getTheme_tag() {
        return theme_tag;
    }

    public String getBrief() {
        return brief;
    }

    public String getIs_sub() {
        return is_sub;
    }

    public Volume getLatestVolume() {
        return latestVolume;
    }

    public Volume getFirsttVolume() {
        return firsttVolume;
    }

    public List<List_bean> getList() {
        return list;
    }

    public List<Reviews> getReviews() {
        return reviews;
    }

    public List<Gm_list_Bean> getLike() {
        return like;
    }

    public Adv getAdv() {
        return adv;
    }

    /**
     * 章节（最新一话 latestVolume、第一话 firsttVolume）
     */
    public static class Volume {
        /**
         * A string here, unlike the outer book's int id.
         */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * 详情页广告
     */
    public static class Adv {
        /**
         * All three ad fields are kept as raw strings; this class does not interpret them.
         */
        private String adv_image;
        private String adv_type;
        private String adv_androidurl;

        public String getAdv_image() {
            return adv_image;
        }

        public String getAdv_type() {
            return adv_type;
        }

        public String getAdv_androidurl() {
            return adv_androidurl;
        }
    }

    /**
     * 详情页的一个章节
     */
    public static class List_bean {
        /**
         * `gold`, `vipgold` and `type` are raw strings; this class does no conversion.
         */
        private String chapter_cover;
        private String chapterid;
        private String chaptername;
        private String createtime;
        private String gold;
        private String vipgold;
        private String type;

        public String getChapter_cover() {
            return chapter_cover;
        }

        public String getChapterid() {
            return chapterid;
        }

        public String getChaptername() {
            return chaptername;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getGold() {
            return gold;
        }

        public String getVipgold() {
            return vipgold;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 一条评论
     */
    public static class Reviews {
        private String reviewid;
        private String ncover;
        private String username;
        private String content;
        private String datetime;
        /**
         * `replies` and `like` are counts held as strings.
         */
        private String replies;
        private String like;
        private String is_like;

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

        public String getReplies() {
            return replies;
        }

        public String getLike() {
            return like;
        }

        /**
         * `like` and `is_like` are the only fields with setters, so a row's like state can change
         * without reparsing the response.
         */
        public void setLike(String like) {
            this.like = like;
        }

        public String getIs_like() {
            return is_like;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }
    }
}
