/*
 * Hosts three ranking pages in a ViewPager under a row of three tab headers and keeps the two in
 * step. initData sets the title and wires the tab clicks, then setData builds the pages through
 * initFragment. setTabSelection is the one place that restyles the tabs and moves the pager. Tab
 * taps (through onClick) and swipes (through onPageSelected) both route into it, so the
 * highlighted tab follows the visible page.
 */
package com.lorsaria.paocai.fragment;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaria.paocai.R;
import com.lorsaria.paocai.adapter.NoPreloadViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜父Fragment
 */

public class BangdanFragmeng extends BaseFragment {

    private TextView tv_title_name;
    private RelativeLayout iv_finish;
    private List<BaseFragment> fragmentsList;//Fragment集合
    /**
     * Tab containers in page order 0, 1, 2; each one's click handler passes its index to
     * setTabSelection.
     */
    private RelativeLayout rl_renqibang,rl_xinzuobang,rl_wanjiebang;
    /**
     * Labels for the same three tabs, in the same order as the containers above, so index 1 is
     * tv_tucao and index 2 is tv_dingyue.
     */
    private TextView tv_renqibang, tv_tucao, tv_dingyue;
    /**
     * Underline indicators in the same tab order; exactly one of them is VISIBLE after each
     * setTabSelection call with an index from 0 to 2.
     */
    private View view_renqibang, view_tucao, view_dingyue;
    private ViewPager viewPager;
    private int currIndex;          //当前page索引

    @Override
    protected int getContentView() {
        return R.layout.fragment_b_paihangbang;
    }

    @Override
    protected void initData() {
        tv_title_name.setText("榜单");
        iv_finish.setVisibility(View.GONE);
        rl_renqibang.setOnClickListener(this);
        rl_xinzuobang.setOnClickListener(this);
        rl_wanjiebang.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        initFragment();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        // Ids other than the three tab containers fall through and do nothing.
        switch (v.getId()) {
            case R.id.rl_renqibang:
                setTabSelection(0);
                break;
            case R.id.rl_xinzuobang:
                setTabSelection(1);
                break;
            case R.id.rl_wanjiebang:
                setTabSelection(2);
                break;
        }
    }


    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        //初始化ViewPager 集合
        fragmentsList = new ArrayList<>();
        // List order is page order: the fragment added first is page 0, which setTabSelection(0)
        // shows.
        fragmentsList.add(new BangdanFragmeng_one());
        fragmentsList.add(new BangdanFragmeng_two());
        fragmentsList.add(new BangdanFragmeng_three());
        NoPreloadViewPagerAdapter viewPagerAdapter = new NoPreloadViewPagerAdapter(getChildFragmentManager(), fragmentsList);

        if (viewPager != null) {
            viewPager.setAdapter(viewPagerAdapter);
        }
        // Runs after setAdapter because setCurrentItem needs the pages to exist. It also runs
        // before the listener is attached, so the first selection is applied directly rather than
        // through onPageSelected.
        setTabSelection(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //滑动状态改变时触发
            public void onPageScrollStateChanged(int state) {

            }

            //正在切换滑动过程会触发
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //切换下一页时触发
            public void onPageSelected(int position) {
                // A swipe restyles the tabs through the same path as a tap. The setCurrentItem
                // call inside it does not come back here, because ViewPager reports a page only
                // when the page changes.
                currIndex = position;
                setTabSelection(position);
            }
        });
    }


    /**
     * 设置选中状态一
     *
     * @param tabIndex
     */
    private void setTabSelection(int tabIndex) {
        // Each case makes one indicator visible and gives its label bold type and the accent
        // color. It resets the other two to normal weight and defcolor4, then shows the matching
        // page. An index outside 0 to 2 changes nothing.
        switch (tabIndex) {
            case 0:
                //人气榜
                view_renqibang.setVisibility(View.VISIBLE);
                view_tucao.setVisibility(View.GONE);
                view_dingyue.setVisibility(View.GONE);
                tv_renqibang.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_tucao.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_dingyue.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_renqibang.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_tucao.setTextColor(getResources().getColor(R.color.defcolor4));
                tv_dingyue.setTextColor(getResources().getColor(R.color.defcolor4));
                viewPager.setCurrentItem(0);
                break;
            case 1:
                //新作榜
                view_renqibang.setVisibility(View.GONE);
                view_tucao.setVisibility(View.VISIBLE);
                view_dingyue.setVisibility(View.GONE);
                tv_renqibang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_tucao.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_dingyue.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_renqibang.setTextColor(getResources().getColor(R.color.defcolor4));
                tv_tucao.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_dingyue.setTextColor(getResources().getColor(R.color.defcolor4));
                viewPager.setCurrentItem(1);
                break;
            case 2:
                //完结榜
                view_renqibang.setVisibility(View.GONE);
                view_tucao.setVisibility(View.GONE);
                view_dingyue.setVisibility(View.VISIBLE);
                tv_renqibang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_tucao.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_dingyue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_renqibang.setTextColor(getResources().getColor(R.color.defcolor4));
                tv_tucao.setTextColor(getResources().getColor(R.color.defcolor4));
                tv_dingyue.setTextColor(getResources().getColor(R.color.colorAccent));
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
