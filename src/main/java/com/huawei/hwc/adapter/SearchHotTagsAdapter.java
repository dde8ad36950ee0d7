/*
 * Binds hot search tags into a RecyclerView, where each row shows the tag name beside a rank icon
 * for the first ten positions. Clicks report the position and tag to an OnItemClickListener. Every
 * touch event on a row changes the name's colour and notifies an OnItemTouchListener. Both
 * listeners are optional and can be set at any time, since they are read when the events fire.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.MediaDetailInfo;

import java.util.List;

public class SearchHotTagsAdapter extends RecyclerView.Adapter<SearchHotTagsAdapter.HotTagsViewHolder> {

    private List<MediaDetailInfo.TagListEntity> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;
    private OnItemTouchListener mItemTouchListener;

    public SearchHotTagsAdapter(Context context, List<MediaDetailInfo.TagListEntity> datas) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public HotTagsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        HotTagsViewHolder viewHolder =
                new HotTagsViewHolder(mInflater.inflate(R.layout.item_hot_search, parent, false));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HotTagsViewHolder holder, final int position) {
        // The tag is stored in the holder, though the click listener uses the captured data and
        // position instead.
        final MediaDetailInfo.TagListEntity data = mDatas.get(position);
        holder.setData(data);

        holder.mSearchName.setText(data.tagName);
        // Positions 0 to 9 map to hottag_icon1 to hottag_icon10, so position 3 shows hottag_icon4.
        if (0 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon1);
        } else if (1 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon2);
        } else if (2 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon3);
        } else if (3 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon4);
        } else if (4 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon5);
        } else if (5 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon6);
        } else if (6 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon7);
        } else if (7 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon8);
        } else if (8 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon9);
        } else if (9 == position) {
            holder.mSearchCount.setImageResource(R.drawable.hottag_icon10);
        } else {
            // From the eleventh position on, no rank icon is shown and a grey background is set.
            holder.mSearchCount.setImageDrawable(null);
            holder.mSearchCount.setBackgroundColor(HwcApp.getInstance().getResources()
                    .getColor(android.R.color.darker_gray));
        }

        // Position and data are captured at bind time; the listener itself is looked up on each
        // click.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, data);
                }
            }
        });

        // 触摸时切换文字亮暗效果
        holder.mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN sets the pressed colour, and any other action, such as up, move or
                // cancel, restores the normal one.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.mSearchName.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_15ffffff));
                } else {
                    holder.mSearchName.setTextColor(HwcApp.getInstance().getResources().getColor(R.color.hc_50ffffff));
                }

                // Called for every touch event on the row, not just the first one.
                if (mItemTouchListener != null) {
                    mItemTouchListener.onItemTouch();
                }
                // Returning false leaves the event unconsumed, so the row's click listener still
                // receives the tap.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDatas != null ? mDatas.size() : 0;
    }

    class HotTagsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Rank image for the row.
         */
        ImageView mSearchCount;
        TextView mSearchName;
        RelativeLayout mRootView;

        MediaDetailInfo.TagListEntity mData;

        public HotTagsViewHolder(View view) {
            super(view);
            mSearchCount = (ImageView)view.findViewById(R.id.search_list_count);
            mSearchName = (TextView)view.findViewById(R.id.search_tags);
            // The layout must have a RelativeLayout with the id root_view, because this cast
            // requires it.
            mRootView = (RelativeLayout)view.findViewById(R.id.root_view);
        }

        public void setData(MediaDetailInfo.TagListEntity data) {
            this.mData = data;
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setOnItemTouchListener(OnItemTouchListener mListener) {
        this.mItemTouchListener = mListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, MediaDetailInfo.TagListEntity data);
    }

    // 条目被触摸时回调
    public interface OnItemTouchListener {
        public void onItemTouch();
    }
}
