/*
 * Wraps an inner adapter and lays positions out as refresh header, header views, inner items, then
 * footer views. Positions are shifted by getStartCount both when binding and when the inner
 * adapter's change notifications are re-sent. Headers and footers get negative view types that
 * encode their index, so onCreateViewHolder can map a type back to its view; every other type
 * passes through to the inner adapter.
 */
package com.bridarex.library.View.LrRecycleview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.library.View.LrRecycleview.view.ArrowRefreshHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 Adapter：位置 0 是下拉刷新头（开启下拉刷新时），然后是 header、内容、footer
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Headers take -2000, -2001, ... and footers -3000, -3001, ..., so inner view types have to
     * stay clear of these values.
     */
    private static final int TYPE_REFRESH_HEADER = -1000;
    private static final int TYPE_HEADER_BASE = -2000;
    private static final int TYPE_FOOTER_BASE = -3000;

    private RecyclerView.Adapter mInnerAdapter;
    private ArrowRefreshHeader mRefreshHeader;
    private List<View> mHeaderViews = new ArrayList<>();
    private List<View> mFooterViews = new ArrayList<>();

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.mInnerAdapter = innerAdapter;
        // 内部 Adapter 的刷新通知换算成包装后的位置
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With a refresh header and two header views, inner position 0 is re-sent as
                // wrapper position 3.
                notifyItemRangeChanged(positionStart + getStartCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getStartCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getStartCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is not translated; the whole list is refreshed instead.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 由 LRecyclerView 设置，null 表示没有下拉刷新头
     */
    void setRefreshHeader(ArrowRefreshHeader refreshHeader) {
        // Setting the same header again skips a needless full refresh.
        if (mRefreshHeader == refreshHeader) return;
        mRefreshHeader = refreshHeader;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    private int getRefreshHeaderCount() {
        return mRefreshHeader != null ? 1 : 0;
    }

    // 内容之前的条目数
    private int getStartCount() {
        // Rows before the first inner item: the refresh header, 0 or 1, plus the header views.
        return getRefreshHeaderCount() + mHeaderViews.size();
    }

    public boolean isRefreshHeader(int position) {
        return mRefreshHeader != null && position == 0;
    }

    public boolean isHeader(int position) {
        // With a refresh header, header views occupy positions 1 up to the header count.
        return position >= getRefreshHeaderCount() && position < getStartCount();
    }

    public boolean isFooter(int position) {
        // With start count 3, five inner items and two footers, positions 8 and 9 are footers.
        return position >= getStartCount() + mInnerAdapter.getItemCount() && position < getItemCount();
    }

    @Override
    public int getItemCount() {
        return getStartCount() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isHeader(position)) {
            // Header i gets -2000 - i: with a refresh header, position 2 is header index 1, type
            // -2001.
            return TYPE_HEADER_BASE - (position - getRefreshHeaderCount());
        }
        if (isFooter(position)) {
            // Footer j gets -3000 - j, counting from the first position after the inner items.
            return TYPE_FOOTER_BASE - (position - getStartCount() - mInnerAdapter.getItemCount());
        }
        // The inner adapter is asked with its own position.
        return mInnerAdapter.getItemViewType(position - getStartCount());
    }

    @Override
    public long getItemId(int position) {
        // Only inner items carry ids; the refresh header, headers and footers report NO_ID.
        if (position >= getStartCount() && position < getStartCount() + mInnerAdapter.getItemCount()) {
            return mInnerAdapter.getItemId(position - getStartCount());
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new SimpleViewHolder(mRefreshHeader);
        }
        if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_HEADER_BASE - mHeaderViews.size()) {
            // Reverses the encoding: type -2001, with at least two header views, maps back to
            // index 1.
            return new SimpleViewHolder(mHeaderViews.get(TYPE_HEADER_BASE - viewType));
        }
        if (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - mFooterViews.size()) {
            return new SimpleViewHolder(mFooterViews.get(TYPE_FOOTER_BASE - viewType));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and footers hold ready-made views, so only inner positions are bound.
        int adjPosition = position - getStartCount();
        if (adjPosition >= 0 && adjPosition < mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, adjPosition);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Forwarded so the inner adapter sees attach and detach as if it were set directly on the
        // list.
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    private static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
            // 头和尾占满一行宽
            if (itemView.getLayoutParams() == null) {
                // Views that already have params keep them; the rest get full width and content
                // height.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
