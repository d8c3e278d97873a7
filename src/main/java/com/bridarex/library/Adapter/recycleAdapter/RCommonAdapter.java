/*
 * Adapter for lists that use one row layout: every view type resolves to the layout id given to
 * the constructor, so subclasses only fill rows in convert.
 */
package com.bridarex.library.Adapter.recycleAdapter;

import android.content.Context;

import com.bridarex.library.Adapter.recycleAdapter.base.ViewHolder;

/**
 * 只有一种布局的适配器
 */
public abstract class RCommonAdapter<T> extends RMultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public RCommonAdapter(Context context, int layoutId) {
        super(context);
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }

    @Override
    protected abstract void convert(ViewHolder holder, T t, int position);
}
