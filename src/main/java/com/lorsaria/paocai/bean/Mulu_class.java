/*
 * Holds one table of contents: an id, a title and a list of chapters.
 */
package com.lorsaria.paocai.bean;

import java.util.List;

/**
 * 章节目录
 */
public class Mulu_class {

    private String id;
    private String title;
    /**
     * Calist adds no members, so each chapter carries exactly the fields of
     * Gm_list_Bean.List_bean; nothing initialises this list, so it stays null until filled.
     */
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
    public static class Calist extends Gm_list_Bean.List_bean {
    }
}
