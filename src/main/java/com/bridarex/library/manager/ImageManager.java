/*
 * Keeps the context given at construction in a private field.
 */
package com.bridarex.library.manager;

import android.content.Context;

/**
 * 图片管理
 */
public class ImageManager {
    private Context mContext;

    public ImageManager(Context context) {
        mContext = context;
    }
}
