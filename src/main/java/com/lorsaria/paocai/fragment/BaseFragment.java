/*
 * Base for the app's fragments: onCreateView inflates the subclass layout, wraps it in a
 * LoadingView, fills widget fields by reflection, then runs the subclass hooks initData, setData
 * and processLogic in that order before returning the wrapper. Subclasses supply the layout id and
 * the hooks, and share helpers for the loading and error states, starting activities and setting
 * text that may be null.
 */
package com.lorsaria.paocai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridarex.library.View.LoadingView;
import com.bridarex.library.View.widget.HeaderScrollHelper;
import com.lorsaria.paocai.CarivatureApplication;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.activitys.BaseActivity;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer, View.OnClickListener {
    public View view;
    protected CarivatureApplication application;
    protected LoadingView loadingView;
    public Context mContext;

    /**
     * mContext is set only when the host is a BaseActivity; under any other host it stays null,
     * and that null is what onCreateView later hands to LoadingView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mContext = context;
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        application = new CarivatureApplication();
        // attachToRoot is false, so the raw layout is not added to the container; the fragment's
        // view is the LoadingView wrapper returned at the end.
        view = inflater.inflate(getContentView(), container, false);
        loadingView = new LoadingView(mContext, view);
        ViewGroup attchView = loadingView.attchView();
        // Widget fields must be bound before initData, because subclasses use them there directly
        // without calling findViewById.
        autoInitAllWidgets(view);
        initData();
        setData();
        processLogic();
        return attchView;
    }


    protected abstract int getContentView();

    protected abstract void initData();

    protected abstract void setData();

    protected abstract void processLogic();

    protected void showLoadingLayout() {
        loadingView.showLoadingLayout();
    }

    protected void hideLoadingLayout() {
        loadingView.hideLoadingLayout();
    }

    protected void showErrorLayout(LoadingView.LayoutUIListener layoutUIListener) {
        loadingView.showErrorLayout(layoutUIListener);
    }





    // Binds each declared field to the view whose R.id name matches the field name
    protected void autoInitAllWidgets(View view) {
        // getDeclaredFields on the runtime class covers only the subclass's own fields, not
        // inherited ones. A field with no same-named R.id entry, or whose type does not fit the
        // view found, throws and is skipped, so it keeps its prior value.
        Field[] fields = getClass().getDeclaredFields();
        int id = 0;
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                Field idFiled = R.id.class.getField(field.getName());
                id = idFiled.getInt(new R.id());
                field.set(this, view.findViewById(id));
            } catch (Exception e) {

            }

        }
    }

    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }






    protected void setText(TextView tv, String str) {
        if (str != null && tv != null) {
            tv.setText(str);
        }
    }


}
