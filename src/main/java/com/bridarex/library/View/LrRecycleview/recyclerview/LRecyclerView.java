package com.bridarex.library.View.LrRecycleview.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bridarex.library.View.LrRecycleview.view.ArrowRefreshHeader;

/**
 * 支持下拉刷新和加载更多的 RecyclerView。
 * 下拉刷新要用 LRecyclerViewAdapter 包装 Adapter（刷新头是它的第 0 条）；普通 Adapter 原样显示。
 */
public class LRecyclerView extends RecyclerView {

    // 手指移动距离与刷新头露出高度之比
    private static final float DRAG_RATE = 2;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private ArrowRefreshHeader mRefreshHeader;
    private LoadingListener mLoadingListener;
    private float mLastY = -1;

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

    public void setLoadMoreEnable(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * true：显示刷新中并通知监听；false：刷新结束，收起刷新头
     */
    public void setRefreshing(boolean refreshing) {
        if (!pullRefreshEnabled || !(getAdapter() instanceof LRecyclerViewAdapter)) {
            return;
        }
        if (refreshing) {
            if (mRefreshHeader.getState() == ArrowRefreshHeader.STATE_REFRESHING) return;
            mRefreshHeader.setState(ArrowRefreshHeader.STATE_REFRESHING);
            mRefreshHeader.setVisibleHeight(mRefreshHeader.getRefreshHeight());
            if (mLoadingListener != null) {
                mLoadingListener.onRefresh();
            }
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
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) getAdapter(), manager.getSpanCount()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || !(getAdapter() instanceof LRecyclerViewAdapter)) {
            return super.onTouchEvent(ev);
        }
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && mRefreshHeader.getState() != ArrowRefreshHeader.STATE_REFRESHING) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // 刷新头露出时由它吃掉这次移动，列表不滚
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (isOnTop() && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    // 刷新头在列表里即已到顶
    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null;
    }

    /**
     * 停止滚动时已显示到最后一条，加载更多
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadMoreEnabled || mLoadingListener == null) {
            return;
        }
        if (mRefreshHeader.getState() == ArrowRefreshHeader.STATE_REFRESHING) {
            return;
        }
        if (getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null) {
            int lastPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            if (lastPosition >= getAdapter().getItemCount() - 1) {
                mLoadingListener.onLoadMore();
            }
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }
}
