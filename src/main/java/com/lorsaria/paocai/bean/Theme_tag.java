/*
 * Holds a filter tag: title is public with a setter but no getter, so it is read as a field, while
 * value goes through its getter and setter.
 */
package com.lorsaria.paocai.bean;

/**
 * 筛选标签：title 为显示文字，value 为提交的值
 */
public class Theme_tag {

    public String title;
    private String value;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
