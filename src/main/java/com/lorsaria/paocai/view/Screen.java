/*
 * Reads the default display's width in pixels once, when built from an Activity; the value is not
 * refreshed if the window later resizes or rotates.
 */
package com.lorsaria.paocai.view;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class Screen {

    private int width;

    public Screen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
    }

    public int getWidth() {
        return width;
    }
}
