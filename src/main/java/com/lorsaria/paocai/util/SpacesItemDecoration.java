/*
 * Adds a fixed pixel gap around every item of a RecyclerView.
 */
package com.lorsaria.paocai.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * item 间距：左右和下方各 space 像素
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // No top offset, so the first row touches the top; items side by side end up 2 × space
        // apart and rows space apart, e.g. space 10 gives 20 px between columns and 10 px between
        // rows.
        outRect.top = 0;
    }
}
