/*
 * Declares only an empty listener interface with no methods, so implementing it adds no behaviour.
 */
package com.lorsaria.paocai.view;

/**
 * 大图分块加载（ILargeImageView 只用到它的加载监听接口）
 */
public class BlockImageLoader {

    public interface OnImageLoadListener {
    }
}
