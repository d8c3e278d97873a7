/*
 * ViewHolder that caches `findViewById` results per id in a SparseArray, so repeated `getView` or
 * `setText` calls on a bound row search the tree once per id.
 */
package com.bridarex.library.pullrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 列表项的 ViewHolder，缓存查找过的子 View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 条目的根布局
     */
    public View getView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        // A null result is stored too, but because `get` also returns null, a missing id is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        // The generic result is cast to TextView here, so an id naming another kind of view throws
        // ClassCastException.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
}
