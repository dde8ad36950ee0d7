/*
 * Feeds a grid of picked image paths followed by an "add" tile, capped at nine cells. getCount
 * puts the add tile after the images while there are fewer than nine, and getView draws each cell
 * either from the path list or as the add tile. A cell's delete button removes its path from the
 * shared list and redraws the grid.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.widget.RoundImageView;
import com.huawei.hwc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedBackImageAdapter extends BaseAdapter {
    private List<String> mDataList;
    private Context mContext;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * The list reference is kept rather than copied, so deletions here change the caller's list.
     * The decoding options are built once and reused for every image.
     */
    public FeedBackImageAdapter(Context context, List<String> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = HCAppUtils.dip2px(context, 200.0F);
        builder.decodingOptions(options);
        mDisplayImageOptions = builder.build();
    }

    @Override
    public int getCount() {
        // A null list gives only the add tile, and fewer than nine paths give one extra cell for
        // it (3 paths give 4 cells). Nine or more paths give exactly nine cells, so the add tile
        // disappears and any path past the ninth is not shown.
        int size = 0;
        if (mDataList == null) {
            size = 1;
        } else if (mDataList.size() < 9) {
            size = mDataList.size() + 1;
        } else {
            size = 9;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (mDataList != null && mDataList.size() == 3) {
            item = mDataList.get(position);
        } else if (mDataList != null && (position - 1) >= 0 && (position) <= mDataList.size()) {
            item = mDataList.get(position - 1);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View clildConvertView = View.inflate(mContext, R.layout.feedback_gridview_item, null);
        RoundImageView mItemGridImage = (RoundImageView) clildConvertView.findViewById(R.id.item_grid_image);
        ImageView mImgDelete = (ImageView) clildConvertView.findViewById(R.id.img_delete);
        ImageView mImageAdd = (ImageView) clildConvertView.findViewById(R.id.iv_add_img);
        View cover = clildConvertView.findViewById( R.id.cover );

        if (isShowAddItem(position)) {
            mImgDelete.setVisibility(View.GONE);
            mItemGridImage.setVisibility(View.GONE);
            mImageAdd.setVisibility(View.VISIBLE);
            cover.setVisibility( View.GONE );
        } else {
            cover.setVisibility( View.VISIBLE );
            mImageAdd.setVisibility(View.GONE);
            mImgDelete.setVisibility(View.VISIBLE);
            String path = mDataList.get(position);
            try {
                ImageLoader.getInstance().displayImage("file://" + path, mItemGridImage,mDisplayImageOptions);
            } catch (Throwable th) {
                LogUtils.e( th );
            }
        }
        //删除图片
        mImgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the path at the position captured when this cell was drawn, then redraws
                // so that counts and positions are recomputed.
                mDataList.remove(position);
                notifyDataSetChanged();
            }
        });
        return clildConvertView;
    }

    /**
     * The add tile is the cell just past the last path; with nine or more paths, getCount never
     * reaches that index.
     */
    private boolean isShowAddItem(int position) {
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size ? true : false;
    }
}
