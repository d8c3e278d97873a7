/*
 * A PopupWindow base that inflates a layout, spans the full width with wrapped height, takes
 * focus, closes on an outside touch and uses the Popupwindow_bottom animation. Showing it dims the
 * host activity by lowering its window alpha, and the dismiss listener set here restores the alpha
 * to 1.0. A subclass that calls setOnDismissListener replaces that listener, since PopupWindow
 * holds only one.
 */
package com.bridarex.library.View.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.aspsine.library.R;

public class BasePopuWindow extends PopupWindow {
    private View contentView;
    private Activity context;
    private float bgAlpha = 0.2f;

    public BasePopuWindow(Activity context, int resLayoutId) {
        super(context);
        this.context = context;
        // The layout is inflated with no parent; the width and height below set the popup's size.
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resLayoutId, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Popupwindow_bottom);
        // A background drawable is set so that outside touches and the back key can close the
        // popup on older platform versions; it is transparent so the layout's own background
        // shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // When the keyboard appears, the popup is resized to make room for it, and the keyboard
        // starts hidden.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }


    /**
     * 显示在底部
     *
     * @param view
     */
    public void showAsBottom(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // This method always uses 0.2, so setBackgroundAlpha has no effect on it.
        backgroundAlpha(0.2f);
    }


    /**
     * 显示位置
     *
     * @param view
     * @param gravity
     */
    public void showAsWhere(View view, int gravity) {
        showAtLocation(view, gravity, 0, 0);
        // Uses the value from setBackgroundAlpha, which defaults to 0.2.
        backgroundAlpha(bgAlpha);
    }

    /**
     * @return 返回view
     */
    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * 设置弹窗背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Takes effect on the next showAsWhere call, not on a popup already showing.
        this.bgAlpha = bgAlpha;
    }

    private void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window, so everything behind the popup fades;
        // 1.0 is fully opaque.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

}
