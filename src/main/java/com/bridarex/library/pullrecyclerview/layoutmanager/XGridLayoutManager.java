/*
 * Grid manager that serves as its own ILayoutManager; `findLastVisibleItemPosition` comes from
 * GridLayoutManager, which extends LinearLayoutManager.
 */
package com.bridarex.library.pullrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;

/**
 * 网格布局，头部、尾部和加载提示占满一行
 */
public class XGridLayoutManager extends GridLayoutManager implements ILayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }

    @Override
    public void setUpAdapter(final BaseRecyclerAdapter adapter) {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is asked on every call, so rows added later still get the right
                // span; for example, with spanCount 3 the header, footer and load row each take 3
                // columns and each data item takes 1.
                return adapter.isFullSpan(position) ? getSpanCount() : 1;
            }
        });
    }
}
