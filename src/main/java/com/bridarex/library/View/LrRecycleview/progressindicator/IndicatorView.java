/*
 * View that passes its canvas and a grey fill paint to a BaseIndicatorController, which does the
 * drawing. Setting a controller, changing visibility and attaching all run updateAnimation. It
 * starts the controller's animators when the view is visible and attached and stops them
 * otherwise; detaching stops them directly.
 */
package com.bridarex.library.View.LrRecycleview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bridarex.library.View.LrRecycleview.progressindicator.indicator.BaseIndicatorController;

/**
 * 画一个 BaseIndicatorController 的小 View，显示时动画，隐藏时停止
 */
public class IndicatorView extends View {

    private BaseIndicatorController mController;
    private Paint mPaint;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFB5B5B5);
    }

    public void setIndicatorController(BaseIndicatorController controller) {
        mController = controller;
        // The controller reads its size from this view, so the target is set before anything is
        // drawn or animated.
        mController.setTarget(this);
        updateAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mController != null) {
            mController.draw(canvas, mPaint);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Called after super so getVisibility already reports the new value.
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mController != null) {
            mController.stopAnimation();
        }
    }

    private void updateAnimation() {
        if (mController == null) {
            return;
        }
        // getWindowToken is null until attached, so a controller set before attach starts only
        // from onAttachedToWindow.
        if (getVisibility() == VISIBLE && getWindowToken() != null) {
            mController.startAnimation();
        } else {
            mController.stopAnimation();
        }
    }
}
