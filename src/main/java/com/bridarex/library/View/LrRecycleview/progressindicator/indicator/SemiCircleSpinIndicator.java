/*
 * Draws an open arc over the indicator's bounds and animates the target's rotation property, so
 * the arc appears to spin.
 */
package com.bridarex.library.View.LrRecycleview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {
    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // Starting at -60 degrees with a sweep of 120, the arc runs from -60 to 60 degrees around
        // the positive x axis, that is, centred on the right side. Passing false for useCenter
        // draws the arc alone, with no lines to the centre.
        canvas.drawArc(rectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // One full turn through 180 degrees every 600 ms, repeated without end; the animation
        // starts here as well as being returned.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0.0f, 180.0f, 360.0f);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.start();
        // The returned list holds this single running animator.
        animators.add(rotateAnim);
        return animators;
    }
}
