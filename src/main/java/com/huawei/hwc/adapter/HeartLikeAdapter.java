/*
 * Shows a list of HeartVo tag names in a RecyclerView, one item_heart row each, and reports taps
 * on a row's delete icon to a listener by adapter position. The list passed to the constructor is
 * held by reference and read on each bind and count. The caller registers the listener with
 * setOnItemChildClickListener; until then, taps do nothing.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.HeartVo;
import com.huawei.hwc.interfaces.OnRecyclerItemChildrenClickListener;

import java.util.List;

public class HeartLikeAdapter extends RecyclerView.Adapter<HeartLikeAdapter.HeartViewHolder> {

    private List<HeartVo> mDatas;
    private OnRecyclerItemChildrenClickListener mItemClickListner;
    private LayoutInflater mInflater;

    public HeartLikeAdapter(Context mContext, List<HeartVo> map) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = map;
    }

    @Override
    public HeartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        HeartViewHolder holder = new HeartViewHolder(mInflater.inflate(R.layout.item_heart, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final HeartViewHolder holder, final int position) {
        // Only tagName is shown. The position captured here is the one handed to the listener when
        // the delete icon is tapped.
        String mTxt = mDatas.get(position).tagName;
        holder.setDatas(mTxt);

        holder.mDelectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, not at bind time, so one set after rows were
                // bound still receives the taps.
                if (mItemClickListner != null) {
                    mItemClickListner.onChildrenClick(position);
                }
            }
        });
    }

    public void setOnItemChildClickListener(OnRecyclerItemChildrenClickListener itemClickListener) {
        this.mItemClickListner = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can exist before data arrives. The
        // count is logged on every call.
        LogUtils.i("count", mDatas != null ? mDatas.size() + "" : "" + 0);
        return mDatas != null ? mDatas.size() : 0;
    }


    class HeartViewHolder extends RecyclerView.ViewHolder {
        View mSpace;
        TextView mTag;
        ImageView mDelectItem;


        public HeartViewHolder(View view) {
            super(view);
            mTag = (TextView) view.findViewById(R.id.tag);
            mDelectItem = (ImageView) view.findViewById(R.id.delect);
        }

        public void setDatas(String txt) {
            mTag.setText(txt);
        }
    }
}
