/*
 * Supplies text to a wheel: subclasses give the item count and the text for each index, and
 * `getItem` forwards to `getItemText` so callers only use the public method.
 */
package com.bridarex.library.View.wheel.adapter;

import android.content.Context;

/**
 * 文字滚轮适配器，子类给出条目数和每一条的文字
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * WheelView 绘制时取文字
     */
    public CharSequence getItem(int index) {
        return getItemText(index);
    }
}
