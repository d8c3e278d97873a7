/*
 * Wraps an existing content view in a RelativeLayout together with two full-size white overlays,
 * one for loading and one for errors, stacked above it. attchView must be called first, and the
 * group it returns placed on screen in place of the original view. Before that call, every show
 * and hide method does nothing and the set methods return null. showLoadingLayout shows the
 * loading overlay and hides the error one; showErrorLayout shows the error overlay and passes
 * clicks on it to a LayoutUIListener.
 */
package com.bridarex.library.View;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aspsine.library.R;

/**
 * @ClassName: LoadingView
 * @Description: 页面切换显示loading 错误  显示视图
 */
public class LoadingView {
    private RelativeLayout loadingLayout;
    private RelativeLayout errorLayout;
    private RelativeLayout mainLayout;
    private View rootView;
    private Context mContext;

    public LoadingView(Context context, View view) {
        mContext = context;
        rootView = view;
    }

    /**
     * rootView must not already have a parent, since addView throws an IllegalStateException for a
     * child that is already attached.
     */
    public ViewGroup attchView() {
        loadingLayout = new RelativeLayout(mContext);
        loadingLayout.setBackgroundColor(Color.WHITE);
        loadingLayout.setVisibility(View.GONE);

        errorLayout = new RelativeLayout(mContext);
        errorLayout.setBackgroundColor(Color.WHITE);
        errorLayout.setVisibility(View.GONE);

        mainLayout = new RelativeLayout(mContext);
        // The order of addView sets the drawing order, so the error overlay sits above the loading
        // overlay, which sits above the content.
        mainLayout.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(loadingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(errorLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Default layouts are installed here; callers can swap them afterwards through the set
        // methods.
        setLoadingLayout(R.layout.weight_loading);
        setErrorLayout(R.layout.weight_loading_error);
        return mainLayout;
    }

    public RelativeLayout setLoadingLayout(int layoutCustomId) {
        if (loadingLayout != null) {
            // Old children are removed first, so setting a layout again replaces the previous one
            // instead of stacking on top of it.
            loadingLayout.removeAllViews();
            loadingLayout.addView(View.inflate(mContext, layoutCustomId, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return loadingLayout;
    }

    public RelativeLayout setErrorLayout(int layoutCustomId) {
        if (errorLayout != null) {
            errorLayout.removeAllViews();
            errorLayout.addView(View.inflate(mContext, layoutCustomId, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return errorLayout;
    }


    public void showLoadingLayout() {
        if (loadingLayout != null) {
            // Both overlays have an opaque white background, so making one visible hides the
            // content beneath it.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    public void hideLoadingLayout() {
        // Only the loading overlay is hidden; the error overlay keeps whatever state it had.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }


    public void showErrorLayout(final LayoutUIListener layoutUIListener) {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            // Each call replaces the earlier listener. A click listener also makes the overlay
            // clickable, so with a null callback the tap is taken and ignored and does not reach
            // the content beneath.
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layoutUIListener != null) {
                        layoutUIListener.onClick();
                    }
                }
            });
        }
    }

    public void hideErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Called when the visible error overlay is tapped.
     */
    public interface LayoutUIListener {
        void onClick();
    }


}
