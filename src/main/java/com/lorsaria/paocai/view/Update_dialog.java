/*
 * An update dialog with a header, title, link text, progress bar and one button, built from the
 * popuwindow_update layout. Unlike the confirmation dialog, it cannot be dismissed by back or by
 * an outside touch. The constructor only keeps the context, and the views are looked up in
 * onCreate. Every setter except the click-listener one dereferences a view field without a null
 * check, so call them only after the dialog has been created or shown. show sizes the window to
 * 80% of the first value WHManager.getWindowWH returns.
 */
package com.lorsaria.paocai.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsaria.paocai.R;
import com.lorsaria.paocai.util.WHManager;

public class Update_dialog extends Dialog {
    private Context context;
    private Button btn_left;
    private TextView wangzhi;
    private ProgressBar mProgress;
    private TextView tv_header;
    private TextView tv_title;





    /**
     * context must be an Activity, because show casts it to pass to WHManager.
     */
    public Update_dialog(Context context) {
        super(context, R.style.dialog);


        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


        setContentView(R.layout.popuwindow_update);

        //点击外部不可取消dialog
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        getWindow().setBackgroundDrawable(new BitmapDrawable());
        this.btn_left=(Button)findViewById(R.id.btn_left);
        this.tv_title=(TextView)findViewById(R.id.title);
        this. tv_header=(TextView)findViewById(R.id.tv_header);
        this.wangzhi=(TextView)findViewById(R.id.wangzhi);
        mProgress = (ProgressBar) findViewById(R.id.update_progress);
    }

    @Override
    public void show() {




        super.show();



        Window window =getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (WHManager.getWindowWH((Activity)context)[0]*.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }


    public void setVisibilitywangzhi(int visibilitywangzhi){
        wangzhi.setVisibility(visibilitywangzhi);
    }

    public void setLeftVisibil(int visibility){
        btn_left.setVisibility(visibility);
    }

    /**
     * Passes the value straight to ProgressBar.setProgress, and no text is changed.
     */
    public void setmProgressText(int progress){

        mProgress.setProgress(progress);

    }

    public void setwangzhiText(String wangzhiText){

        wangzhi.setText(wangzhiText);

    }

    public void setTitleText(String text){

        tv_title.setText(text);

    }



    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so it writes the
     * layout's title view, as setTitleText does, rather than the window title.
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }

    public void setbtn_leftText(String text){
        btn_left.setText(text);
    }


    public void setTitleVisiable(int visiable){
        tv_title.setVisibility(visiable);
    }

    public void setHeaderText(String text){

        tv_header.setText(text);
    }


    public void setOnLeftBtnClickListener(View.OnClickListener clickListener){

        if(btn_left!=null){
            btn_left.setOnClickListener(clickListener);
        }
    }



}
