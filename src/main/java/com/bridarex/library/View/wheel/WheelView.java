/*
 * Wheel picker drawn directly on the canvas: the adapter's text items are laid out in rows of
 * itemHeight around currentItem at the centre, shifted by scrollingOffset. Drags and the Scroller
 * both feed pixel deltas into doScroll, which moves the offset and changes currentItem each time a
 * full row is crossed. justify then animates the leftover offset to a row boundary. Listeners hear
 * of each currentItem change made by dragging, flinging or setCurrentItem.
 */
package com.bridarex.library.View.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.bridarex.library.View.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示 visibleItems 行适配器的文字，当前项在正中，上下拖动或快速滑动切换
 */
public class WheelView extends View {

    /**
     * Duration in ms of the snap animation in justify.
     */
    private static final int SCROLL_DURATION = 300;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    // 内容相对当前项的偏移，正数表示向下移（露出前面的项）
    private int scrollingOffset;
    // 行高：按控件高度平分给 visibleItems 行；wrap_content 时用文字算出的 textItemHeight
    private int itemHeight;
    /**
     * Text height times 1.8; used for measuring, and as the row height before layout.
     */
    private int textItemHeight;

    private TextPaint textPaint;
    private Paint linePaint;

    private Scroller scroller;
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font height plus 80% spacing: a 20px ascent-to-descent span gives 36px rows.
        textItemHeight = (int) ((fm.descent - fm.ascent) * 1.8f);
        itemHeight = textItemHeight;

        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Fling thresholds scaled for the device, used when the finger lifts.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // 新的条目数可能更少，当前项收到范围内（不通知监听）
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        if (currentItem >= count) {
            // Clamping does not call listeners; with an empty adapter currentItem falls to 0.
            currentItem = Math.max(0, count - 1);
        }
        stopScrolling();
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // Row height is recomputed because the current height is now split across a different row
        // count.
        updateItemHeight();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 范围外的 index 不处理；改变时通知监听
     */
    public void setCurrentItem(int index) {
        stopScrolling();
        scrollingOffset = 0;
        // The offset is cleared first so the new item lands exactly centred.
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        // Out-of-range indices, a null adapter and the unchanged index are ignored, so listeners
        // only see real changes.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度按最长的文字
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = viewAdapter.getItem(i);
            if (text != null) {
                textWidth = Math.max(textWidth, textPaint.measureText(text, 0, text.length()));
            }
        }
        // Longest text plus one row height of horizontal room, plus padding.
        int width = (int) textWidth + textItemHeight + getPaddingLeft() + getPaddingRight();
        int height = textItemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateItemHeight();
    }

    private void updateItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Splits the content height evenly: 300px for 5 rows gives 60px rows. Before layout the
        // text-based height is used, and the minimum of 1 keeps doScroll from dividing by zero.
        itemHeight = height > 0 ? Math.max(1, height / visibleItems) : textItemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre of the content area; the centred row spans half a row above and below it.
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int centerX = getWidth() / 2;
        // 当前项上下的两条线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

        int count = getItemsCount();
        if (count == 0) return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the glyphs sit vertically centred on each row's y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // One extra row on each side, so rows sliding in during a scroll are drawn: 5 visible rows
        // draw offsets -3 to 3.
        int half = visibleItems / 2 + 1;
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) continue;
            CharSequence text = viewAdapter.getItem(index);
            if (text == null) continue;
            // Row i sits i rows from the centre, moved by the current drag offset.
            float y = centerY + i * itemHeight + scrollingOffset;
            // 离中间越远越淡
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            // Dark for the row within half a row of the centre, grey elsewhere.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? 0xFF333333 : 0xFF999999);
            // setAlpha comes after setColor because setColor replaces alpha too. With half at 3,
            // alpha falls from 255 at the centre to 76 at 3.5 rows.
            textPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            CharSequence shown = TextUtils.ellipsize(text, textPaint, textWidth, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets others handle touches when the view is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    // Advances by the whole pixels used, so fractions carry into the next move: a
                    // 2.6px move scrolls 2 and keeps 0.6.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the device maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocityY) > minFlingVelocity) {
                    lastScrollY = 0;
                    // Starts from 0 with bounds so wide the fling effectively never reaches them;
                    // the list ends are enforced in doScroll instead.
                    scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    post(scrollRunnable);
                } else {
                    // A slow release just snaps to the nearest row.
                    justify();
                }
                break;
        }
        return true;
    }

    /**
     * 内容移动 delta 像素，每越过一行当前项变一次；两端最多拉出半行
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int count = getItemsCount();
        // Rows crossed so far, truncated toward zero: itemHeight 40, currentItem 5 and offset 50
        // give pos 4.
        int pos = currentItem - scrollingOffset / itemHeight;
        boolean edge = false;
        if (pos < 0) {
            pos = 0;
            edge = true;
        } else if (pos > count - 1) {
            pos = count - 1;
            edge = true;
        }
        // Keeps the remainder: in that example the offset becomes 50 - 40 = 10 around the new item
        // 4.
        scrollingOffset -= (currentItem - pos) * itemHeight;
        changeCurrentItem(pos);
        if (edge) {
            // At either end the offset is held within half a row, and a running fling is stopped.
            scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
            scroller.forceFinished(true);
        }
        invalidate();
    }

    /**
     * 松手后对齐到最近的一项
     */
    private void justify() {
        int offset = scrollingOffset;
        int distance = -offset;
        // Past half a row toward an existing neighbour, the scroll finishes onto it; otherwise it
        // slides back. With itemHeight 40, offset 25 moves 15 more and offset 10 moves -10.
        if (offset > itemHeight / 2 && currentItem > 0) {
            distance = itemHeight - offset;
        } else if (offset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
            distance = -itemHeight - offset;
        }
        // Already aligned, so there is nothing to animate.
        if (distance == 0) return;
        lastScrollY = 0;
        // lastScrollY is reset because the Scroller starts at 0 and scrollRunnable feeds its
        // positions on as deltas.
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        post(scrollRunnable);
    }

    private void stopScrolling() {
        scroller.forceFinished(true);
        // Also drops a pending frame of scrollRunnable, not just the Scroller.
        removeCallbacks(scrollRunnable);
    }

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs about every 16 ms; each run turns the Scroller's new position into a delta for
            // doScroll.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // doScroll may force-finish the scroller at a list end within this frame, which is why
            // isFinished is checked again; any leftover offset is then snapped.
            if (more && !scroller.isFinished()) {
                postDelayed(this, 16);
            } else if (scrollingOffset != 0) {
                justify();
            }
        }
    };
}
