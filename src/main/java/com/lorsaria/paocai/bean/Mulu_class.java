package com.lorsaria.paocai.bean;

import java.util.List;

/**
 * 章节目录
 */
public class Mulu_class {

    private String id;
    private String title;
    private List<Calist> calist;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Calist> getCalist() {
        return calist;
    }

    /**
     * 目录中的一个章节
     */
    public static class Calist {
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
}
