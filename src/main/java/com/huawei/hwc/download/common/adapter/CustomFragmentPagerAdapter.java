/*
 * Keeps a list of page labels: setData replaces it and calls notifyDataSetChanged, getCount is its
 * size, and getData returns the label at a position, so subclasses supply only the fragment for
 * each page.
 */
package com.huawei.hwc.download.common.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose page count and titles come from a list of labels set by the screen.
 */
public abstract class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

    protected Context mContext;
    private List<String> data = new ArrayList<String>();

    public CustomFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    public void setData(List<String> data) {
        // A null list becomes an empty one, so getCount and getData never see null.
        this.data = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    public CharSequence getData(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
