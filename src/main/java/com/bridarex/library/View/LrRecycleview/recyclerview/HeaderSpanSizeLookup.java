/*
 * For a grid RecyclerView, makes the refresh header, header and footer rows of an
 * LRecyclerViewAdapter take the given span count, while every other item takes one span.
 */
package com.bridarex.library.View.LrRecycleview.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private int mSpanSize = 1;
    private LRecyclerViewAdapter adapter;

    public HeaderSpanSizeLookup(LRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isRefreshHeader(position) || adapter.isHeader(position) || adapter.isFooter(position);
        // For example, with spanSize 3 a header position returns 3 and fills a whole row, while an
        // ordinary item returns 1.
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
