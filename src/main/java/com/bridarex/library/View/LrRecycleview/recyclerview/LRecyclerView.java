/*
 * RecyclerView that owns an ArrowRefreshHeader and pushes it into an LRecyclerViewAdapter whenever
 * the adapter or the refresh flag changes, passing null when refresh is off. setRefreshing reveals
 * or collapses that header. Adapter and layout manager may be set in either order, since both
 * setters rebuild the grid span lookup once both are present.
 */
package com.bridarex.library.View.LrRecycleview.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bridarex.library.View.LrRecycleview.view.ArrowRefreshHeader;

/**
 * 带刷新头的 RecyclerView（调用方都关掉了下拉刷新和加载更多）。
 * 刷新头要用 LRecyclerViewAdapter 包装 Adapter（刷新头是它的第 0 条）；普通 Adapter 原样显示。
 */
public class LRecyclerView extends RecyclerView {

    private boolean pullRefreshEnabled = true;
    private ArrowRefreshHeader mRefreshHeader;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = new ArrowRefreshHeader(context);
    }

    public void setRefreshHeader(ArrowRefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
        updateRefreshHeader();
    }

    public void setRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        updateRefreshHeader();
    }

    // 调用方都关掉加载更多，这里不做
    public void setLoadMoreEnable(boolean enabled) {
    }

    /**
     * true：显示刷新中；false：刷新结束，收起刷新头
     */
    public void setRefreshing(boolean refreshing) {
        // Returns early with refresh off or with a plain adapter, since the header is then not in
        // the list.
        if (!pullRefreshEnabled || !(getAdapter() instanceof LRecyclerViewAdapter)) {
            return;
        }
        if (refreshing) {
            // Already refreshing: leave the header as it is.
            if (mRefreshHeader.getState() == ArrowRefreshHeader.STATE_REFRESHING) return;
            mRefreshHeader.setState(ArrowRefreshHeader.STATE_REFRESHING);
            // Jumps straight to the full measured height; only collapsing is animated.
            mRefreshHeader.setVisibleHeight(mRefreshHeader.getRefreshHeight());
        } else {
            mRefreshHeader.refreshComplete();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        updateRefreshHeader();
        updateSpanSizeLookup();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        updateSpanSizeLookup();
    }

    private void updateRefreshHeader() {
        // With refresh off the adapter receives null, which drops the header row at position 0.
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setRefreshHeader(pullRefreshEnabled ? mRefreshHeader : null);
        }
    }

    /**
     * 网格布局下刷新头、header、footer 占满一行；普通 Adapter 自己管理
     */
    private void updateSpanSizeLookup() {
        if (getAdapter() instanceof LRecyclerViewAdapter && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
            // The lookup captures the adapter and the span count as they are now.
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) getAdapter(), manager.getSpanCount()));
        }
    }
}
