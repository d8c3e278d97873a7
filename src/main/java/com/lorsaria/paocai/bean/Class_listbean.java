/*
 * Holds the parameters of a classification listing: source, a numeric start value and string tags
 * for theme, flock, rate and territory. Each field is read and written only through its plain
 * getter and setter.
 */
package com.lorsaria.paocai.bean;

public class Class_listbean {
    private String source;
    /**
     * start is the only int field here; all the other values are strings.
     */
    private int start;
    private String theme_tag;
    private String flock_tag;
    private String rate;
    private String territory;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getTheme_tag() {
        return theme_tag;
    }

    public void setTheme_tag(String theme_tag) {
        this.theme_tag = theme_tag;
    }

    public String getFlock_tag() {
        return flock_tag;
    }

    public void setFlock_tag(String flock_tag) {
        this.flock_tag = flock_tag;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }
}
