/*
 * Screen width and dp conversion, both read from the context's display metrics.
 */
package com.bridarex.library.Utils;

import android.content.Context;

/**
 * 屏幕工具
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 15dp at density 1.5 is 22.5, giving 23.
        return (int) (dp * density + 0.5f);
    }
}
