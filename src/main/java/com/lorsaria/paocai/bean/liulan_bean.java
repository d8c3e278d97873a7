/*
 * Holds one browsing-history entry. Unlike the response beans, every field has a setter, so an
 * entry can be built field by field in code before the list is stored. Only id is an int; the
 * other fields are Strings and stay null until set.
 */
package com.lorsaria.paocai.bean;

/**
 * 一条浏览记录（本地保存）
 */
public class liulan_bean {

    private int id;
    private String click;
    private String title;
    private String authorstr;
    private String chapterid;
    private String cover;
    private String v_title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorstr() {
        return authorstr;
    }

    public void setAuthorstr(String authorstr) {
        this.authorstr = authorstr;
    }

    public String getChapterid() {
        return chapterid;
    }

    public void setChapterid(String chapterid) {
        this.chapterid = chapterid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getV_title() {
        return v_title;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }
}
