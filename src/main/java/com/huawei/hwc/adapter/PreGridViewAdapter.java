/*
 * Binds a list of preference tabs to grid cells. Each cell shows the tab's name, is marked
 * selected when the tab is, and switches its text between white and a half-white color.
 * setDataChange swaps in a new list and redraws the grid.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.entity.PreTab;

import java.util.ArrayList;

/**
 * Grid of the preferences of one group; a selected preference is shown selected.
 */
public class PreGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<PreTab> mTabs;

    public PreGridViewAdapter(Context context, ArrayList<PreTab> tabs) {
        mContext = context;
        mTabs = tabs;
    }

    /**
     * Shows the given list (e.g. after a selection changed).
     */
    public void setDataChange(ArrayList<PreTab> tabs) {
        mTabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs == null ? 0 : mTabs.size();
    }

    @Override
    public PreTab getItem(int position) {
        return mTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid offers one. Otherwise it inflates the cell layout
        // without attaching it, since the grid adds the cell itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_grid_pre_noselect, parent, false);
        TextView name = (TextView) view.findViewById(R.id.pre_tab_name);
        PreTab tab = getItem(position);
        name.setText(tab.getPreferenceName());
        name.setSelected(tab.isSelected());
        // The color is set on every bind, reused cells included, so a cell recycled from a
        // selected tab does not keep its white text.
        name.setTextColor(mContext.getResources().getColor(tab.isSelected() ? R.color.hc_white : R.color.hc_50_white));
        return view;
    }
}
