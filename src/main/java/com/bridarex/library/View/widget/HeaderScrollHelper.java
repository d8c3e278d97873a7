/*
 * Declares a callback through which a container hands out the view that actually scrolls.
 */
package com.bridarex.library.View.widget;

import android.view.View;

/**
 * 头部滚动辅助
 */
public class HeaderScrollHelper {

    /**
     * 提供可滚动的 View
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
