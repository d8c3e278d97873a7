/*
 * Shows a two-page pager, with AFragment_guanzhu at index 0 and AFragment_remen at index 1, under
 * two header tabs. A page can change in two ways: a tap on rl_fujin or rl_dongtai, or a swipe of
 * the pager. Both end in setTabSelection, which restyles the tv_guangzhu and tv_remen labels and
 * moves the pager, so the labels and the page stay matched whichever way the change starts.
 * initData builds the pages, selects tab 0 and then wires the two tap areas.
 */
package com.lorsaria.paocai.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaria.paocai.R;
import com.lorsaria.paocai.adapter.NoPreloadViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AFragment extends BaseFragment {

    private ViewPager viewPager;
    private List<BaseFragment> fragmentsList;
    private RelativeLayout rl_layout;
    private RelativeLayout rl_fujin, rl_dongtai;
    private TextView tv_guangzhu, tv_remen;
    private int currIndex;
    private LinearLayout ll_linera;

    @Override
    protected int getContentView() {
        return R.layout.fragment_a;
    }

    @Override
    protected void initData() {
        initFragment();
        rl_fujin.setOnClickListener(this);
        rl_dongtai.setOnClickListener(this);
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fujin: {
                setTabSelection(0);
            }
            break;
            case R.id.rl_dongtai: {
                setTabSelection(1);
            }
            break;
            default:
                break;
        }
    }

    private void initFragment() {
        fragmentsList = new ArrayList<BaseFragment>();
        // List order is the tab index used by setTabSelection and by the pager.
        fragmentsList.add(new AFragment_guanzhu());
        fragmentsList.add(new AFragment_remen());
        // The pages are fragments nested inside this one, so the child fragment manager owns them.
        NoPreloadViewPagerAdapter viewPagerAdapter = new NoPreloadViewPagerAdapter(getChildFragmentManager(), fragmentsList);
        if (null != viewPager) {
            viewPager.setAdapter(viewPagerAdapter);
        }
        // This first selection runs before the page listener below is set, so it raises no
        // onPageSelected callback.
        setTabSelection(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This is the only place the currIndex field is written.
                currIndex = position;
                // This is the swipe path, and it keeps the label styles in step with the page. The
                // setCurrentItem inside setTabSelection asks for the page already shown, and
                // ViewPager returns early in that case, so the two calls do not loop.
                setTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * For 0 or 1, the chosen label gets the shape_fenhong background and colour d2828, and the
     * other label gets no background and white text. The pager then moves to that index. Any other
     * index changes nothing.
     */
    private void setTabSelection(int tabIndex) {
        switch (tabIndex) {
            case 0: {
                tv_guangzhu.setBackgroundResource(R.drawable.shape_fenhong);
                tv_remen.setBackgroundResource(0);
                tv_guangzhu.setTextColor(getResources().getColor(R.color.d2828));
                tv_remen.setTextColor(getResources().getColor(R.color.white));
                viewPager.setCurrentItem(0);
            }
            break;
            case 1: {
                tv_guangzhu.setBackgroundResource(0);
                tv_remen.setBackgroundResource(R.drawable.shape_fenhong);
                tv_guangzhu.setTextColor(getResources().getColor(R.color.white));
                tv_remen.setTextColor(getResources().getColor(R.color.d2828));
                viewPager.setCurrentItem(1);
            }
            break;
            default:
                break;
        }
    }


    @Override
    public View getScrollableView() {
        // Returns null, so no inner scrollable view is handed out.
        return null;
    }

}
