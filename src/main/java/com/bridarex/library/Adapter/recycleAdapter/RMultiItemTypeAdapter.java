/*
 * RecyclerView adapter that keeps its rows in mDatas. onCreateViewHolder inflates whatever layout
 * getLayoutId returns for the view type into a ViewHolder, and onBindViewHolder passes the row at
 * that position to convert. The item count always follows mDatas.
 */
package com.bridarex.library.Adapter.recycleAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.library.Adapter.recycleAdapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据放在适配器内部的 RecyclerView 适配器，每种 viewType 对应一个布局
 */
public abstract class RMultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();

    public RMultiItemTypeAdapter(Context context) {
        mContext = context;
    }

    /**
     * viewType 对应的布局
     */
    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 追加数据(调用方自己 notifyDataSetChanged)
     */
    public void add(List<T> data) {
        // getList hands out this same list, so edits made through it also show only after the
        // caller notifies.
        mDatas.addAll(data);
    }

    public void clear() {
        mDatas.clear();
    }

    public List<T> getList() {
        return mDatas;
    }
}
