/*
 * Supplies the two download pages to the pager, building a video fragment for position 0 and a
 * document fragment for any other position. Each fragment it builds is stored by position in a
 * map, so getCurrentItem can hand the activity the live fragment. It returns null for a position
 * not built yet, and rebuilding a position replaces the older entry.
 */
package com.huawei.hwc.download.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.huawei.hwc.download.common.adapter.CustomFragmentPagerAdapter;
import com.huawei.hwc.download.common.fragment.BaseDownloadFragment;
import com.huawei.hwc.download.fragment.DocumentDownloadFragment;
import com.huawei.hwc.download.fragment.VideoDownloadFragment;

import java.util.HashMap;
import java.util.Map;

public class DownloadManagerAdapter extends CustomFragmentPagerAdapter {
    private Map<Integer,Fragment> fragmentList;
    public DownloadManagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        fragmentList =new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        BaseDownloadFragment fragment ;
        if (position == 0) {
            fragment = VideoDownloadFragment.newInstance();
            fragmentList.put(position,fragment);
        } else {
            fragment = DocumentDownloadFragment.newInstance();
            fragmentList.put(position,fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getData(position);
    }

    public Fragment getCurrentItem(int currentIndex) {
        return fragmentList.get(currentIndex);
    }
}
