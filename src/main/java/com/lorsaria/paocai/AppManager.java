/*
 * Tracks open activities in a stack: `addActivity` pushes one, and `finishActivity` removes its
 * first occurrence and does nothing if it is absent.
 */
package com.lorsaria.paocai;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的页面堆栈
 */
public class AppManager {

    private Stack<Activity> activityStack = new Stack<>();

    //添加Activity到堆栈
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    //页面结束时从堆栈中移除（在 onDestroy 中调用，页面已在销毁，不再 finish）
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
