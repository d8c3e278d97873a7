/*
 * Holds ranking query values (order, start, check, theme tag, keywords, source), all as strings
 * with plain accessors.
 */
package com.lorsaria.paocai.bean;

public class Paihangbang_bean {

    /**
     * Order and Start are capitalized field names, so their setters assign without "this" because
     * the parameter names differ in case; Start is a String here, unlike the int start in
     * Class_listbean.
     */
    private String Order;
    private String Start;
    private String check;
    private String theme_tag;
    private String keywords;
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public String getStart() {
        return Start;
    }

    public void setStart(String start) {
        Start = start;
    }

    public String getTheme_tag() {
        return theme_tag;
    }

    public void setTheme_tag(String theme_tag) {
        this.theme_tag = theme_tag;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
