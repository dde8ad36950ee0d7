package com.huawei.hwc.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for one row layout: subclasses give the layout in {@link #setLayoutID()} and fill
 * a row in {@link #convert(int, ViewHolder, Object)}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public CommonAdapter(Context context, List<T> datas) {
        mContext = context;
        // A null list becomes an empty one, so getItem has a list before any data arrives.
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    /**
     * Returns the row layout.
     */
    public abstract int setLayoutID();

    /**
     * Fills the row at position with item.
     */
    protected abstract void convert(int position, ViewHolder holder, T item);

    /**
     * Holds the given items (callers pass every item loaded so far) and refreshes the list.
     */
    public void addAll(List<T> datas) {
        // A null list is ignored, and the rows already shown stay.
        if (datas != null) {
            // The given list replaces the held one rather than being appended, which is why
            // callers pass everything loaded.
            mDatas = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All rows must use one layout, because a recycled row is reused whatever setLayoutID
        // returns.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, setLayoutID());
        convert(position, holder, getItem(position));
        return holder.getConvertView();
    }
}
