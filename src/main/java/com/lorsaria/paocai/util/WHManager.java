/*
 * Screen-size helpers: getWindowWH returns the default display's pixel width and height, or {0, 0}
 * for a null activity; dp2px scales dp by display density.
 */
package com.lorsaria.paocai.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class WHManager {
    public static int[] getWindowWH(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            return new int[]{width, height};
        } else {
            return new int[]{0, 0};
        }
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5, which is 5.
        return (int) (dp * scale + 0.5f);
    }
}
