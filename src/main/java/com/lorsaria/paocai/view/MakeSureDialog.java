/*
 * A confirmation dialog with a title and up to two buttons, built from the dialog_make_sure layout
 * and the dialog style. The constructor only stores the title and button visibility flags.
 * onCreate, which Dialog runs on first show or create, inflates the layout, looks up the views and
 * applies those values. show then widens the window to 80% of the screen width. Click listeners
 * can only take effect once onCreate has run, because the button fields are null before it.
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
import android.widget.TextView;

import com.lorsaria.paocai.R;

public class MakeSureDialog extends Dialog {
    private Context context;
    private Button btn_right;
    private Button btn_left;
    private TextView tv_title;
    private String Title;
    private boolean BtnrightVisiable;
    private boolean Btnleftvisiable;



    /**
     * context must be an Activity, because show casts it to one to measure the screen.
     */
    public MakeSureDialog(Context context, String Title, boolean BtnrightVisiable, boolean Btnleftvisiable){
        super(context, R.style.dialog);
        this.context = context;
        this.Title=Title;
        this.BtnrightVisiable=BtnrightVisiable;
        this.Btnleftvisiable=Btnleftvisiable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        setContentView(R.layout.dialog_make_sure);

        //点击外部可以取消dialog
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        getWindow().setBackgroundDrawable(new BitmapDrawable());
        this.btn_left=(Button)findViewById(R.id.btn_left);
        this.btn_right=(Button)findViewById(R.id.btn_right);
        this.tv_title=(TextView)findViewById(R.id.tv_title);

        if(!BtnrightVisiable){
            btn_right.setVisibility(View.GONE);
        }
        if(!Btnleftvisiable){
            btn_left.setVisibility(View.GONE);
        }
        tv_title.setText(Title);

    }

    @Override
    public void show() {


        super.show();



        Window window =getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Screen screen=new Screen((Activity)context);
        int mScreenWidth = screen.getWidth();
        // With a 1080-pixel screen width, (int)(1080 * .8) gives 864, and the height follows the
        // content.
        lp.width = (int) (mScreenWidth *.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }



    public void setOnLeftBtnClickListener(View.OnClickListener clickListener){

        // Before onCreate has run the button is null and the listener is silently dropped, so call
        // this after show.
        if(btn_left!=null){
            btn_left.setOnClickListener(clickListener);
        }
    }

    public void setOnRightBtnClickListener(View.OnClickListener clickListener){
        if(btn_right!=null){
            btn_right.setOnClickListener(clickListener);
        }
    }




}
