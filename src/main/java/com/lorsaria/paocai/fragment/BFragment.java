/*
 * Hosts two child pages in a ViewPager under a two-tab header, with the tuijian page first and the
 * gengxin page second. A tab tap and a swipe both go through setTabSelection, so the highlighted
 * tab and the shown page stay matched. Selecting the second page shows the title bar and gives it
 * a solid color; selecting the first page only makes it transparent. A static reference to the
 * live instance lets other code show or hide that title bar, and the right-hand icon opens the
 * search screen.
 */
package com.lorsaria.paocai.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaria.paocai.R;
import com.lorsaria.paocai.activitys.SearchActivity;
import com.lorsaria.paocai.adapter.NoPreloadViewPagerAdapter;
import com.lorsaria.paocai.util.TheUtils;

import java.util.ArrayList;
import java.util.List;

public class BFragment extends BaseFragment {
    private ViewPager viewPager;
    private RelativeLayout rl_dongtai;
    private RelativeLayout rl_fujin;
    private TextView tv_tuijian;
    private TextView tv_gengxin;
    private LinearLayout ll_title_color;
    /**
     * Set to the most recently initialised instance in initData so other code can call set_Gone or
     * set_visible on it; it is cleared when that instance is destroyed.
     */
    public static BFragment instains = null;
    private List<BaseFragment> fragmentsList;
    /**
     * Set to the selected page index in onPageSelected; the shown code only writes it.
     */
    private int currIndex;
    private ImageView iv_right;

    @Override
    protected int getContentView() {
        return R.layout.fragment_b;
    }

    @Override
    protected void initData() {
        instains = this;
        TheUtils.fullScreen(getActivity());
        // 初始化页卡
        initFragment();
        rl_fujin.setOnClickListener(this);
        rl_dongtai.setOnClickListener(this);
        // The tab and icon clicks all arrive at this fragment's onClick, which tells them apart by
        // view id.
        iv_right.setOnClickListener(this);

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void processLogic() {

    }


    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instains == this) {
            instains = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fujin:
                setTabSelection(0);
                break;
            case R.id.rl_dongtai:
                setTabSelection(1);
                break;
            case R.id.iv_right:
                startActivity(SearchActivity.class);
                break;

        }
    }

    /**
     * 初始化页卡
     */
    private void initFragment() {
        fragmentsList = new ArrayList<>();
        BFragment_tuijian tuijianFragment = new BFragment_tuijian();
        BFragment_gengxin gengxinFragment = new BFragment_gengxin();
        fragmentsList.add(tuijianFragment);
        fragmentsList.add(gengxinFragment);
        // List order fixes the page indexes: 0 is tuijian and 1 is gengxin, the same numbers
        // setTabSelection and onPageSelected use.
        NoPreloadViewPagerAdapter viewPagerAdapter = new NoPreloadViewPagerAdapter(getChildFragmentManager(), fragmentsList);
        if (viewPager != null) {
            viewPager.setAdapter(viewPagerAdapter);

        }
        // Highlights tab 0 and shows page 0 before any swipe, so the header starts in a consistent
        // state.
        setTabSelection(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //当滑动状态改变时调用
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            //当前页面被滑动时调用
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //当新的页面被选中时调用
            @Override
            public void onPageSelected(int position) {
                currIndex = position;
                // Page 0 does not hide the title bar, so once page 1 has made it visible it stays
                // visible unless set_Gone is called.
                if (position == 1) {
                    set_visible();
                    ll_title_color.setBackgroundColor(getResources().getColor(R.color.d2828));
                } else {
                    ll_title_color.setBackgroundColor(Color.TRANSPARENT);
                }
                // Swipes change the page without a tab click, so this brings the tab backgrounds
                // in line with the new page.
                setTabSelection(position);
            }
        });

    }

    /**
     * 切换到指定页卡，并设置页卡标签的背景样式
     */
    private void setTabSelection(int tabId) {
        // Only 0 and 1 are handled; any other id changes neither the backgrounds nor the page.
        switch (tabId) {
            case 0:
                rl_fujin.setBackgroundResource(R.drawable.shape_b_touming);
                // A resource id of 0 removes the background, so only the selected tab keeps the
                // highlight drawable.
                rl_dongtai.setBackgroundResource(0);
                viewPager.setCurrentItem(0);
                break;
            case 1:
                rl_fujin.setBackgroundResource(0);
                rl_dongtai.setBackgroundResource(R.drawable.shape_b_touming);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    public void set_Gone() {
        ll_title_color.setVisibility(View.GONE);
    }

    public void set_visible() {
        ll_title_color.setVisibility(View.VISIBLE);
    }
}
