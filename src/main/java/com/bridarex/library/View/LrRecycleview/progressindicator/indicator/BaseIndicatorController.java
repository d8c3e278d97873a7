/*
 * Base for loading indicators drawn on a target view: subclasses draw using the target's size and
 * build animators, and this class starts, restarts and cancels that one list of animators.
 */
package com.bridarex.library.View.LrRecycleview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * 加载指示器的绘制和动画，画在 target 这个 View 上
 */
public abstract class BaseIndicatorController {

    private View mTarget;
    /**
     * Null until the first startAnimation; the same list is then reused for every restart.
     */
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * 子类创建的动画在这里已经开始
     */
    public abstract List<Animator> createAnimation();

    /**
     * 第一次调用时创建动画，之后重新开始已停止的动画
     */
    public void startAnimation() {
        if (mAnimators == null) {
            mAnimators = createAnimation();
            return;
        }
        for (Animator animator : mAnimators) {
            // Skips animators still running, so a repeated start does not restart them from the
            // beginning.
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void stopAnimation() {
        if (mAnimators == null) {
            return;
        }
        for (Animator animator : mAnimators) {
            // After cancel an animator is no longer started, which lets the next startAnimation
            // start it again.
            animator.cancel();
        }
    }
}
