/*
 * Declares the contract for a view that shows a large image, taking its source as a Bitmap, a
 * drawable resource id, a Drawable, or a BitmapDecoderFactory that builds a region decoder, and
 * exposing the image size, a settable scale factor and a BlockImageLoader load listener.
 */
package com.lorsaria.paocai.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

/**
 * 大图展示支持
 */
public interface ILargeImageView {

    /**
     * 通过Bitmap设置图片
     */
    void setImage(Bitmap bitmap);

    /**
     * Factory overload without a placeholder Drawable, so nothing stands in before the image is
     * shown.
     */
    void setImage(BitmapDecoderFactory decoderFactory);

    /**
     * 从资源文件设置图片
     */
    void setImage(@DrawableRes int resId);

    /**
     * 直接设置为Drawable
     */
    void setImage(Drawable drawable);

    /**
     * 直接通过Drawable去设置图片
     */
    void setImageDrawable(Drawable drawable);

    /**
     * 通过工厂类设置图片 并指定占位Drawable
     *
     * @param factory
     * @param placeHolderDrawable 为图片显示前占位提供支持
     */
    void setImage(BitmapDecoderFactory factory, Drawable placeHolderDrawable);

    /**
     * 获取图片宽度
     */
    int getImageWidth();

    /**
     * 获取图片高度
     */
    int getImageHeight();

    float getScale();

    /**
     * 动态设置缩放系数
     */
    void setScale(float newScale);

    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();

    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener listener);

    boolean hasLoad();

}
