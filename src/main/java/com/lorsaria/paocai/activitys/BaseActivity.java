/*
 * Base class for the app's activities, with a fixed startup order in onCreate: register with the
 * app manager, create an ImageManager, request a title-less window, set the subclass layout, bind
 * view fields by reflection, then call initData and setData. Subclasses supply the layout id and
 * the two hooks. It also keeps one loading dialog, created on first use and reused after that.
 */
package com.lorsaria.paocai.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridarex.library.View.LoadingDialog;
import com.bridarex.library.manager.ImageManager;
import com.lorsaria.paocai.CarivatureApplication;
import com.lorsaria.paocai.R;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected CarivatureApplication application;
    protected Context mContext;
    protected ImageManager imageManager;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //添加Activity到堆栈
        application = new CarivatureApplication();
        application.getAppManager().addActivity(this);
        imageManager = new ImageManager(this);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        // Binding must follow setContentView, because findViewById needs the inflated layout, and
        // precede initData, so subclass fields are filled before use.
        autoInitAllWidgets();
        initData();
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //结束Activity&从堆栈中移除
        application.getAppManager().finishActivity(this);
    }

    // 按字段名在 R.id 中查找同名 id，自动绑定控件
    private void autoInitAllWidgets() {
        // getClass() is the runtime subclass, so its fields are scanned; fields declared in
        // BaseActivity itself are not.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Lets private fields of the subclass be read and assigned.
            field.setAccessible(true);
            try {
                // Only this class's own declared fields are scanned. A field with no matching R.id
                // name is skipped; a reference-typed field whose id is not in this layout is set to
                // null; a failed assignment (e.g. a primitive field) is ignored.
                int id = R.id.class.getField(field.getName()).getInt(new R.id());
                field.set(this, this.findViewById(id));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the layout resource id passed to setContentView.
     */
    protected abstract int getContentView();

    protected abstract void initData();

    protected abstract void setData();

    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * A null string or view leaves the text unchanged.
     */
    protected void setText(TextView tv, String str) {
        if (str != null && tv != null) {
            tv.setText(str);
        }
    }

    protected void showProgressDialog(String showMessage) {
        showProgressDialog(showMessage, false);
    }

    protected void showProgressDialog(boolean canceledOnTouchOutside) {
        // Shows the dialog with an empty message.
        showProgressDialog("", canceledOnTouchOutside);
    }

    /**
     * The dialog is built once and reused; its message and outside-touch flag are reset on every
     * call.
     */
    protected void showProgressDialog(String showMessage, boolean canceledOnTouchOutside) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.setMessage(showMessage);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        loadingDialog.show();
    }

    protected void hintProgressDialog() {
        if (loadingDialog != null) {
            // hide keeps the instance, so a later showProgressDialog can show it again.
            loadingDialog.hide();
        }
    }
}
