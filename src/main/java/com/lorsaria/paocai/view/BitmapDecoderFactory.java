package com.lorsaria.paocai.view;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * 创建RegionDecoder的工厂类
 * 图片加载的工厂类
 */
public interface BitmapDecoderFactory {

    /**
     * 根据创建者的需要 创建一个区域解码器 从图片的某一个区域
     * 无论是从path 从bitmap数据 从输入流 从asset创建RegionDecoder 都需要实现这个接口 然后去进行创建 ，这样你可以将这部分操作转交给 调用者的工厂类
     * 而实现自己的同样的功能
     * @return 根据需要创建一个BitmapRegionDecoder
     */
    BitmapRegionDecoder made() throws IOException;

    /**
     * 获取图片大小
     */
    int[] getImageInfo();


}
