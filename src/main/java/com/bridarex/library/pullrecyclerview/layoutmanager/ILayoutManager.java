/*
 * Lets PullRecyclerView work with a layout manager through three hooks: the manager to install,
 * the last visible position used for load-more detection, and an adapter link.
 */
package com.bridarex.library.pullrecyclerview.layoutmanager;

import android.support.v7.widget.RecyclerView;

import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;

/**
 * PullRecyclerView 可用的布局管理器
 */
public interface ILayoutManager {

    RecyclerView.LayoutManager getLayoutManager();

    int findLastVisibleItemPosition();

    /**
     * 关联适配器(网格布局用它让头部、尾部占满一行)
     */
    void setUpAdapter(BaseRecyclerAdapter adapter);
}
