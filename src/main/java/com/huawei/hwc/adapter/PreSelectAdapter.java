/*
 * Lists preference groups, one row per group, showing the group's type name and a grid of its
 * tabs. Each row's ViewHolder is kept in the view tag and reused when the row is recycled. Tapping
 * a grid cell toggles that tab's selected flag, refreshes the grid and passes the tab to the
 * registered listener. setDataChange swaps in a new set of groups and redraws every row.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.hwc.R;
import com.huawei.hwc.entity.PreTab;

import java.util.ArrayList;

/**
 * 适配器
 */
public class PreSelectAdapter extends BaseAdapter {

    private OnPreTabListener preTabListener;
    /**
     * One inner list per row; each inner list must have at least one tab, because the row title is
     * read from its first element.
     */
    private ArrayList<ArrayList<PreTab>> preData;
    private Context mContext;
    private int weight = 3;

    public PreSelectAdapter(Context context, ArrayList<ArrayList<PreTab>> data) {
        preData = data;
        mContext = context;
    }

    public void setPreTabListener(OnPreTabListener preTabListener) {
        this.preTabListener = preTabListener;
    }

    @Override
    public int getCount() {
        return preData.size();
    }

    /**
     * Neither item lookup nor item ids are provided; rows are read straight from preData by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new view is inflated only when there is none to reuse; otherwise its stored holder is
        // fetched back from the tag.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_pre_select, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(position);
        return convertView;
    }

    public class ViewHolder {
        TextView pre_typename;
        GridView pre_select_grid;
        PreGridViewAdapter adapter;
        public ViewHolder(View view) {
            pre_typename = (TextView) view.findViewById(R.id.pre_typename);
            pre_select_grid = (GridView) view.findViewById(R.id.pre_select_grid);
        }

        public void setData(int position) {
           final ArrayList<PreTab> currentList = preData.get(position);
            pre_typename.setText(currentList.get(0).getPreferenceTypeName());
            // A new grid adapter is built on each bind, so the grid always shows the group at this
            // row's current position.
            adapter = new PreGridViewAdapter(mContext, currentList);
            pre_select_grid.setAdapter(adapter);
            pre_select_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //设置是否选择
                    PreTab currentPreTa = (PreTab) currentList.get(position);
                    // Toggles the selection in place on the shared PreTab, so the change is
                    // visible to anyone holding preData.
                    currentPreTa.setSelected(!currentPreTa.isSelected());
                    adapter.setDataChange(currentList);
                    // preTabListener must be set before the first tap, since it is called without
                    // a null check.
                    preTabListener.tabClick(currentPreTa);
                }
            });
        }
    }

    public interface OnPreTabListener {
        void tabClick(PreTab currentPreTa);
    }

    /**
     * Replaces the stored groups by reference and redraws every row.
     */
    public void setDataChange(ArrayList<ArrayList<PreTab>> preLables) {
        this.preData = preLables;
        notifyDataSetChanged();
    }

}
