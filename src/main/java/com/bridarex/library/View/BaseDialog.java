/*
 * A Dialog that inflates a caller-given layout in its constructor and sizes its window to 90% of
 * the screen width with wrapped height, centred, with a touch outside closing it. Each setter for
 * width, height, gravity and animation stores the value in a field and applies it to the window
 * straight away. The helper methods find views inside the inflated layout by id to attach click
 * listeners, set text or set an image. Because init runs inside the constructor, the view field
 * and the window size are ready before show is called.
 */
package com.bridarex.library.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarex.library.Utils.LogUtils;
import com.bridarex.library.Utils.ScreenUtils;
import com.aspsine.library.R;

public class BaseDialog extends Dialog {
    protected View view;
    private int windowAnimations = R.style.Dialog_def_anim;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.CENTER;
    private Activity activity;
    private int layoutResId;

    public BaseDialog(Activity activity, int id) {
        // Every instance uses the R.style.dialog theme, whatever layout it shows.
        super(activity, R.style.dialog);
        this.activity = activity;
        layoutResId = id;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i("onCreate");
        super.onCreate(savedInstanceState);
    }



    public void setWidth(int width) {
        this.width = width;
        // The current height is read back from the window, so only the width changes; for example,
        // setWidth(600) after init keeps the WRAP_CONTENT height.
        getWindow().setLayout(width, getWindow().getAttributes().height);
    }

    public void setHeight(int height) {
        this.height = height;
        // The current width is read back from the window, so the 90% width from init survives a
        // height change.
        getWindow().setLayout(getWindow().getAttributes().width, height);
    }


    public void setGravity(int gravity) {
        this.gravity = gravity;
        getWindow().setGravity(gravity);
    }


    public void setWindowAnimations(int windowAnimations) {
        this.windowAnimations = windowAnimations;
        getWindow().setWindowAnimations(windowAnimations);
    }


    @Override
    public void show() {
        super.show();
    }

    private void init() {
        // The layout is inflated with no parent, so the window attributes set below decide its
        // size.
        view = LayoutInflater.from(activity).inflate(layoutResId, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The cast truncates toward zero; for example, a 1080 px wide screen gives 972 px.
        attributes.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.9);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Applies the stored gravity, centre unless changed, to the window.
        setGravity(gravity);

        //点击View外部是否关闭  默认关闭
        setCanceledOnTouchOutside(true);

        //窗口消失监听
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
    }


    /**
     * @param id                view id
     * @param onClickListener   点击事件
     */
    public BaseDialog setOnClickListener(int id, View.OnClickListener onClickListener) {
        // The id must exist in the inflated layout, otherwise findViewById returns null and this
        // line throws; returning this lets calls be chained.
        view.findViewById(id).setOnClickListener(onClickListener);
        return this;
    }

    public View getId(int id) {
        // Returns the view with this id inside the inflated layout, or null if there is none.
        return view.findViewById(id);
    }


    /**
     * @param id        view 的id
     * @param value     填充值
     */
    public void setText(int id, String value) {
        // The id must name a TextView; any other view type throws a ClassCastException here.
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(value);

    }

    /**
     * @param id         view 的id
     * @param drawable   填充值
     */
    public void setImageDrawable(int id, int drawable) {
        ImageView imageView = (ImageView) view.findViewById(id);
        // The drawable argument is a resource id, resolved through the activity's resources.
        imageView.setImageDrawable(activity.getResources().getDrawable(drawable));

    }


}
