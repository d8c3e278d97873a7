/*
 * Serves ViewPager pages from a fragment list by position, with the count and items read straight
 * from the list. As a FragmentPagerAdapter it keeps created fragments in the FragmentManager and
 * calls `getItem` only for a page that has none yet.
 */
package com.lorsaria.paocai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorsaria.paocai.fragment.BaseFragment;

import java.util.List;

/**
 * ViewPager 的页卡适配器
 */
public class NoPreloadViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragmentsList;

    public NoPreloadViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
        super(fm);
        this.fragmentsList = fragmentsList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }
}
