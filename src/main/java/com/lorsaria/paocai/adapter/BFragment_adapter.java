/*
 * Adapts a list of BFragment_tuijian.Comic_bean items to a pull-to-refresh RecyclerView; the
 * constructor passes context, row layout id and data unchanged to BaseRecyclerAdapter, and
 * convert_item is the per-row hook that receives the holder, item and position.
 */
package com.lorsaria.paocai.adapter;

import android.content.Context;

import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.lorsaria.paocai.fragment.BFragment_tuijian;

import java.util.List;

public class BFragment_adapter extends BaseRecyclerAdapter<BFragment_tuijian.Comic_bean>{

    public BFragment_adapter(Context context, int layoutResId, List<BFragment_tuijian.Comic_bean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert_item(BaseViewHolder holder, BFragment_tuijian.Comic_bean item, int postion) {

    }
}
