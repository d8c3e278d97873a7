/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and adds paging: a pull fires `onPullRefresh`, and
 * a downward scroll onto the last adapter position fires `onLoadMore`. The `isLoading` flag is the
 * shared state: the scroll listener sets it, only `stopLoadMore` clears it, and `updateLoadView`
 * reads it to decide whether the adapter shows the load row with a spinner or tip text. The layout
 * manager and adapter can be set in either order, since each setter links them when the other is
 * present. Callers must answer the callbacks with `stopRefresh` or `stopLoadMore` once their data
 * arrives.
 */
package com.bridarex.library.pullrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridarex.library.Utils.ScreenUtils;
import com.bridarex.library.pullrecyclerview.layoutmanager.ILayoutManager;

/**
 * 下拉刷新(SwipeRefreshLayout) + 上拉加载更多的列表
 */
public class PullRecyclerView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The refresh layout is the only direct child of this FrameLayout, and the RecyclerView is its
     * only child.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ILayoutManager mLayoutManager;
    private BaseRecyclerAdapter mAdapter;
    private OnRecyclerRefreshListener mListener;
    // 底部的加载中/加载完毕提示
    private LinearLayout mLoadView;
    private ProgressBar mProgressBar;
    private TextView mTipView;
    /**
     * Together these decide the tip row: it appears only when load-more is off and the done tip is
     * on.
     */
    private boolean isLoadMoreEnabled = true;
    private boolean isLoadDoneTipEnabled = false;
    /**
     * Blocks repeated load-more calls while scrolling; only `stopLoadMore` resets it.
     */
    private boolean isLoading = false;

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Fires only on a downward scroll, when the last visible position is the adapter's
            // final one (the load row or footer when present) and the list can still scroll up; a
            // list that fits on one screen therefore does not page.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 向下滑到最后一项时加载更多
                if (dy > 0 && isLoadMoreEnabled && !isLoading && mLayoutManager != null && mAdapter != null
                        && mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1
                        && recyclerView.canScrollVertically(-1)) {
                    // Set before posting, so further scroll events during the same gesture skip
                    // this block.
                    isLoading = true;
                    // Posted because `updateLoadView` calls `notifyDataSetChanged` on the adapter,
                    // which RecyclerView rejects while inside a scroll callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateLoadView();
                            if (mListener != null) {
                                mListener.onLoadMore();
                            }
                        }
                    });
                }
            }
        });
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 12dp converted to pixels and used as padding on all four sides of the load row.
        int padding = ScreenUtils.dp2px(context, 12);
        mLoadView = new LinearLayout(context);
        mLoadView.setGravity(Gravity.CENTER);
        mLoadView.setPadding(padding, padding, padding, padding);
        // The load row holds a small spinner and a gray tip text, and `updateLoadView` makes
        // exactly one of them visible.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLoadView.addView(mProgressBar);
        mTipView = new TextView(context);
        mTipView.setTextColor(Color.GRAY);
        mTipView.setTextSize(14);
        mLoadView.addView(mTipView);
    }

    public void setLayoutManager(ILayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(layoutManager.getLayoutManager());
        // Links an adapter set earlier, so a grid manager gets its full-span lookup whatever order
        // the setters run in.
        if (mAdapter != null) {
            mLayoutManager.setUpAdapter(mAdapter);
        }
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (mLayoutManager != null) {
            mLayoutManager.setUpAdapter(adapter);
        }
        // Hands the load row to the new adapter if a done tip was enabled before the adapter
        // existed.
        updateLoadView();
    }

    public void setOnRecyclerRefreshListener(OnRecyclerRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        mSwipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    public void enablePullRefresh(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void enableLoadMore(boolean enable) {
        // Turning this off also stops the scroll listener from firing, and with the tip enabled
        // `updateLoadView` adds the tip row.
        isLoadMoreEnabled = enable;
        updateLoadView();
    }

    /**
     * 没有更多数据时在底部显示提示文字
     */
    public void enableLoadDoneTip(boolean enable, int tipStringResId) {
        isLoadDoneTipEnabled = enable;
        // The tip text is set whether `enable` is true or false.
        mTipView.setText(tipStringResId);
        updateLoadView();
    }

    /**
     * 显示刷新动画并刷新
     */
    public void postRefreshing() {
        // Posted to run on the UI thread after pending work, then calls `onRefresh` directly
        // because `setRefreshing(true)` does not invoke the refresh listener.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (mListener != null) {
            mListener.onPullRefresh();
        }
    }

    public void stopRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void stopLoadMore() {
        // Must follow every `onLoadMore`, or paging stays blocked; it also hides the spinner or
        // swaps the row to the tip.
        isLoading = false;
        updateLoadView();
    }

    public void addHeaderView(View view) {
        // Requires `setAdapter` first, since `mAdapter` is used directly; the same holds for the
        // other header and footer methods.
        mAdapter.setHeaderView(view);
    }

    public void removeHeaderView() {
        mAdapter.setHeaderView(null);
    }

    public void addFooterView(View view) {
        mAdapter.setFooterView(view);
    }

    public void removeFooterView() {
        mAdapter.setFooterView(null);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.removeItemDecoration(decor);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.setOnScrollListener(listener);
    }

    /**
     * 加载中显示进度条；不再加载更多且开启了提示时显示提示文字；否则不显示
     */
    private void updateLoadView() {
        // Examples: while loading, only the spinner shows and the row is present; when not loading
        // with load-more off and the tip on, only the text shows; when not loading with load-more
        // on, no row is shown.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mTipView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        // Visibility is set even without an adapter; the row itself is handed over when
        // `setAdapter` calls this again.
        if (mAdapter != null) {
            boolean tip = isLoadDoneTipEnabled && !isLoadMoreEnabled;
            mAdapter.setLoadView(isLoading || tip ? mLoadView : null);
        }
    }

    /**
     * `onPullRefresh` comes from a swipe or `postRefreshing` and must be followed by
     * `stopRefresh`; `onLoadMore` runs posted on the UI thread and must be followed by
     * `stopLoadMore`.
     */
    public interface OnRecyclerRefreshListener {
        void onPullRefresh();

        void onLoadMore();
    }
}
