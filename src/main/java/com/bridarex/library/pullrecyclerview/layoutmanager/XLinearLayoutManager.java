/*
 * Vertical list manager that returns itself as the RecyclerView manager and inherits
 * `findLastVisibleItemPosition` from LinearLayoutManager.
 */
package com.bridarex.library.pullrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;

/**
 * 竖直线性布局
 */
public class XLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {

    public XLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }

    /**
     * Empty because in a single-column list every row already spans the full width.
     */
    @Override
    public void setUpAdapter(BaseRecyclerAdapter adapter) {
    }
}
