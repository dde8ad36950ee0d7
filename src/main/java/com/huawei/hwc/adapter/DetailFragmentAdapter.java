/*
 * Hands a view pager a fixed list of fragments, page i showing fragment i.
 */
package com.huawei.hwc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the live detail screen (chat, description...), one fragment each.
 */
public class DetailFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public DetailFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mFragments == null ? 0 : mFragments.size();
    }
}
