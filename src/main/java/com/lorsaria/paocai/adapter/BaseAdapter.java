/*
 * Base ListView/GridView adapter: subclasses give a layout id and fill a row view by position,
 * while this class handles counting, item lookup and view reuse.
 */
package com.lorsaria.paocai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * GridView/ListView 的通用适配器，直接使用调用方的 list
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    private List<T> list;

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    //item 布局
    public abstract int getContentView();

    //填充 item
    public abstract void onInitView(View view, int position);

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; `onInitView` runs on every call, so it
        // must reset every field it sets on a reused view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getContentView(), parent, false);
        }
        onInitView(convertView, position);
        return convertView;
    }
}
