/*
 * Auto-scrolling banner: a ViewPager whose BannerAdapter asks the ViewFactory for each page built
 * from mDataList. start posts mTurnTask on the Handler created with the view, and the task
 * advances one page and reposts itself every DELAY ms. Detaching removes the task, and reattaching
 * restarts it only if start was called earlier. Pages are created through the factory, so
 * setViewFactory has to come before a non-empty setDataList.
 */
package com.bridarex.library.BannerView;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的 Banner，页面由 ViewFactory 生成
 */
public class BannerView<T> extends FrameLayout {
    // 翻页间隔
    private static final long DELAY = 3000;

    private ViewPager mViewPager;
    private ViewFactory<T> mViewFactory;
    private List<T> mDataList = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Set by start and never cleared, so onAttachedToWindow resumes the loop after any detach.
     */
    private boolean isStarted = false;

    private Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 pages, index 2 moves to (2+1)%3 = 0. With one page or none the
            // pager is left alone, but the task still reposts.
            if (mDataList.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDataList.size());
            }
            mHandler.postDelayed(this, DELAY);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new BannerAdapter());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewFactory(ViewFactory<T> factory) {
        mViewFactory = factory;
    }

    public void setDataList(List<T> list) {
        // Stores the caller's list itself; later edits to it show only after another setDataList
        // or adapter notify.
        mDataList = list;
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * 开始自动翻页
     */
    public void start() {
        isStarted = true;
        // Removing first stops repeated start calls from stacking several loops on the same
        // handler.
        mHandler.removeCallbacks(mTurnTask);
        mHandler.postDelayed(mTurnTask, DELAY);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isStarted) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 不显示时停止翻页
        mHandler.removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewFactory.create(mDataList.get(position), position, container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Without POSITION_NONE, notifyDataSetChanged would keep the existing page views and only
         * add or drop pages at the end.
         */
        @Override
        public int getItemPosition(Object object) {
            // 数据更换后重建所有页面
            return POSITION_NONE;
        }
    }

    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }
}
