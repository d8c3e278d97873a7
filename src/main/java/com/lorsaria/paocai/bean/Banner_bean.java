/*
 * Read-only banner record: a numeric id and an image address string, neither with a setter.
 */
package com.lorsaria.paocai.bean;

/**
 * 轮播图
 */
public class Banner_bean {

    private int id;
    private String image_url;

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }
}
