/*
 * A small loading dialog of fixed size. The constructor inflates R.layout.dialog_loading, keeps
 * its message TextView and sets a centred window of 90 by 90 dp. A touch outside does not close
 * it, but it can still be cancelled. setMessage may be called at any time after construction.
 */
package com.bridarex.library.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bridarex.library.Utils.ScreenUtils;
import com.aspsine.library.R;

/**
 * Description : 加载提示框
 */

public class LoadingDialog extends Dialog {
    private Context context;
    private TextView tv_message;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_style);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // dp2px converts 90 dp to pixels for the device density, so the box keeps the same
        // physical size on every screen.
        lp.width = ScreenUtils.dp2px(context, 90);
        lp.height = ScreenUtils.dp2px(context, 90);
        window.setAttributes(lp);
        // With outside touches ignored and cancelable set to true, the back key is what closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        //窗口消失监听
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }
}
