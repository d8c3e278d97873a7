/*
 * Adapts a caller-owned list to a RecyclerView, with an optional header before the rows and an
 * optional footer and load row after them. `getItemCount`, `getItemViewType`, the click handler
 * and binding all share the same position math: when a header is set, every data index shifts by
 * one. Every non-row type gets an empty FrameLayout holder, and `onBindViewHolder` moves the
 * matching header, footer or load view into it. PullRecyclerView drives the package-private
 * setters, and `isFullSpan` lets a grid give those extra rows the whole width.
 */
package com.bridarex.library.pullrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * PullRecyclerView 的适配器：头部 + 数据 + 尾部 + 加载更多/结束提示
 * 数据直接用调用方传入的 List，调用方改完 List 后 notifyDataSetChanged
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type codes; the three non-item types share one FrameLayout holder shape and are told
     * apart only at bind time.
     */
    static final int TYPE_ITEM = 0;
    static final int TYPE_HEADER = 1;
    static final int TYPE_FOOTER = 2;
    static final int TYPE_LOAD = 3;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private View mHeaderView;
    private View mFooterView;
    private View mLoadView;
    private OnRecyclerItemClickListener mItemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutResId, List<T> data) {
        mContext = context;
        mLayoutResId = layoutResId;
        mData = data;
    }

    protected abstract void convert_item(BaseViewHolder holder, T item, int position);

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener l) {
        mItemClickListener = l;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Clears the caller's own list object, because `mData` is that same list and not a copy.
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Passing null removes the header; each call refreshes the whole list because the row count
     * and every data offset change.
     */
    void setHeaderView(View view) {
        mHeaderView = view;
        notifyDataSetChanged();
    }

    void setFooterView(View view) {
        mFooterView = view;
        notifyDataSetChanged();
    }

    void setLoadView(View view) {
        // The identity check avoids a full refresh when `updateLoadView` hands in the same view,
        // or null again, on repeated calls.
        if (mLoadView != view) {
            mLoadView = view;
            notifyDataSetChanged();
        }
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Order is header, rows, footer, load row; for example, a header, 5 rows, no footer and a
        // visible load row give 1 + 5 + 0 + 1 = 7.
        return getHeaderCount() + mData.size() + (mFooterView == null ? 0 : 1) + (mLoadView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, 5 rows, a footer and a load row: position 0 is the header, 1 to 5
        // map to data 0 to 4, 6 becomes 5 after the shift and is the footer, and 7 is the load
        // row.
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        position -= getHeaderCount();
        if (position < mData.size()) {
            return TYPE_ITEM;
        }
        // Without a footer, the position equal to the data size falls through to TYPE_LOAD.
        if (position == mData.size() && mFooterView != null) {
            return TYPE_FOOTER;
        }
        return TYPE_LOAD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One shared empty container shape for header, footer and load rows lets RecyclerView
        // recycle them like rows; their content is placed later in `bindBox`.
        if (viewType != TYPE_ITEM) {
            // 头部、尾部和加载提示放进一个容器，绑定时再放入对应的 View
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(box);
        }
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        // The listener is read when a holder is created, so a listener set after rows exist only
        // reaches holders created afterwards.
        if (mItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracts the header so the listener receives a data index; the adapter
                    // position is read at click time, not captured at creation.
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition() - getHeaderCount());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                bindBox(holder, mHeaderView);
                break;
            case TYPE_FOOTER:
                bindBox(holder, mFooterView);
                break;
            case TYPE_LOAD:
                bindBox(holder, mLoadView);
                break;
            default:
                // Undoes the header offset so `convert_item` gets the same index as `mData`.
                int index = position - getHeaderCount();
                convert_item(holder, mData.get(index), index);
                break;
        }
    }

    /**
     * Puts the given header, footer or load view into the holder's FrameLayout.
     */
    private void bindBox(BaseViewHolder holder, View view) {
        FrameLayout box = (FrameLayout) holder.itemView;
        // If the box already holds this exact view, skip the work so rebinding does not remove and
        // re-add it.
        if (box.getChildCount() > 0 && box.getChildAt(0) == view) {
            return;
        }
        box.removeAllViews();
        // A View can have only one parent, and it may still sit in another holder's box from an
        // earlier bind; it must be detached first or `addView` throws.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Gives full-width, wrap-height params when the caller set none, so the box lays it out
        // across the row.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        box.addView(view);
    }

    /**
     * 是否为头部、尾部或加载提示(网格布局时占满一行)
     */
    public boolean isFullSpan(int position) {
        // XGridLayoutManager's span lookup calls this so header, footer and load rows take every
        // column.
        return getItemViewType(position) != TYPE_ITEM;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }
}
