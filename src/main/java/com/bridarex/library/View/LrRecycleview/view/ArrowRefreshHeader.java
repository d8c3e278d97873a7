/*
 * Pull-to-refresh header built in code: a 24dp slot where an arrow and a spinning IndicatorView
 * overlap, plus a status label, all inside mContainer. The full height is measured once at
 * construction, and the container is then collapsed to 0. Callers reveal it with setVisibleHeight
 * and collapse it with refreshComplete, which animates the height back to 0. setState swaps the
 * arrow and spinner and updates the text.
 */
package com.bridarex.library.View.LrRecycleview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridarex.library.Utils.ScreenUtils;
import com.bridarex.library.View.LrRecycleview.progressindicator.IndicatorView;
import com.bridarex.library.View.LrRecycleview.progressindicator.indicator.SemiCircleSpinIndicator;

/**
 * 下拉刷新头：箭头 + 状态文字，刷新中显示旋转的指示器。
 * 露出的高度由 mContainer 的高度决定，平时为 0。
 */
public class ArrowRefreshHeader extends LinearLayout {

    public final static int STATE_NORMAL = 0;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private TextView mArrowView;
    private IndicatorView mProgressView;
    private TextView mStatusTextView;
    /**
     * Starts at STATE_NORMAL, matching the arrow and text set up in initView.
     */
    private int mState = STATE_NORMAL;
    // 内容完整显示时的高度，超过它松手就刷新
    private int mMeasuredHeight;
    /**
     * Kept so a new collapse can cancel one still running.
     */
    private ValueAnimator mAnimator;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);

        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER);
        // 15dp top and bottom padding, which is part of the measured full height.
        int padding = ScreenUtils.dp2px(getContext(), 15);
        mContainer.setPadding(0, padding, 0, padding);

        FrameLayout iconLayout = new FrameLayout(getContext());
        int iconSize = ScreenUtils.dp2px(getContext(), 24);
        mArrowView = new TextView(getContext());
        mArrowView.setText("↓");
        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mArrowView.setTextColor(0xFF999999);
        mArrowView.setGravity(Gravity.CENTER);
        iconLayout.addView(mArrowView, new FrameLayout.LayoutParams(iconSize, iconSize));
        mProgressView = new IndicatorView(getContext());
        // The spinner starts hidden; IndicatorView starts its animation only once it is visible
        // and attached.
        mProgressView.setIndicatorController(new SemiCircleSpinIndicator());
        mProgressView.setVisibility(View.GONE);
        iconLayout.addView(mProgressView, new FrameLayout.LayoutParams(iconSize, iconSize));
        mContainer.addView(iconLayout);

        mStatusTextView = new TextView(getContext());
        mStatusTextView.setText("下拉刷新");
        mStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mStatusTextView.setTextColor(0xFF999999);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = ScreenUtils.dp2px(getContext(), 10);
        mContainer.addView(mStatusTextView, textParams);

        // 先按内容量出完整高度，再收起到 0
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED in both directions lets the header report the height its content wants
        // before it has a parent.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        mMeasuredHeight = getMeasuredHeight();
        // Collapses mContainer, whose height is what the header shows.
        setVisibleHeight(0);
    }

    public void setState(int state) {
        // Repeating the current state returns early, leaving text and visibility untouched.
        if (state == mState) return;
        if (state == STATE_REFRESHING) {
            // The arrow is hidden and the spinner shown in the same slot.
            mArrowView.setVisibility(View.INVISIBLE);
            mProgressView.setVisibility(View.VISIBLE);
            mStatusTextView.setText("正在刷新...");
        } else {
            mArrowView.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.GONE);
            mStatusTextView.setText("下拉刷新");
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public int getRefreshHeight() {
        return mMeasuredHeight;
    }

    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0.
        if (height < 0) height = 0;
        // The container was added with LinearLayout params in initView, so this cast holds.
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the last height set, not a measured one; this is 0 right after construction.
        return mContainer.getLayoutParams().height;
    }

    /**
     * 刷新结束，收起
     */
    public void refreshComplete() {
        // The state becomes normal at once while the height animates down over 300 ms.
        smoothScrollTo(0);
        setState(STATE_NORMAL);
    }

    private void smoothScrollTo(int destHeight) {
        // Cancelling first stops an older animation from writing heights after this one starts.
        if (mAnimator != null) mAnimator.cancel();
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the container height.
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        mAnimator = animator;
    }
}
