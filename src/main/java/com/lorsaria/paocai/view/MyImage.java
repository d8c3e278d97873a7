/*
 * Holds an image URL with its width and height in public fields that the constructor sets and any
 * code may change later.
 */
package com.lorsaria.paocai.view;

/**
 * 图片地址和原始宽高
 */
public class MyImage {

    public String url;
    public int width;
    public int height;

    public MyImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
