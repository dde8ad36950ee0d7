/*
 * Shows channel categories two per row. Each list item is a ClassVo pair: the first entry fills
 * the left square tile and the second, when non-null, fills the right one. The constructor
 * computes the tile side once from the screen width, and convert applies it to both tiles and the
 * divider between them on every bind. Each tile stores its ClassVo as the view tag, so the shared
 * onClick reads the tag back, opens ClassInfoActivity through jumpToClassInfoActivity and logs an
 * analytics event.
 */
package com.huawei.hwc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IUtility;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.ClassInfoActivity;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.ClassVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description : 频道分类
 */

public class ChannelTagAdapter extends CommonAdapter<ClassVo[]> implements View.OnClickListener {
    /**
     * Must be an Activity, because the constructor casts it to read the display; it is kept for dp
     * conversion and for starting activities.
     */
    private Context context;
    /**
     * Side length in pixels of each square tile, set only in the constructor and reused by every
     * bind.
     */
    private int imgWidth;

    /**
     * Passing a Context that is not an Activity makes the cast below throw ClassCastException.
     */
    public ChannelTagAdapter(Context context, List<ClassVo[]> datas, Handler handler) {
        super(context, datas);
        this.context = context;
        mDatas = datas;
        Activity activity = (Activity) context;
        WindowManager wm = activity.getWindowManager();
        // Two tiles plus a 2dp divider fill the screen width; for example, a 1080px display where
        // 2dp is 6px gives (1080 - 6) / 2 = 537px per tile, with integer division dropping any
        // remainder.
        imgWidth = (wm.getDefaultDisplay().getWidth()- IUtility.convertDpToPixel(context,2))/2;
    }

    @Override
    public int setLayoutID() {
        return R.layout.channel_gridview_item;
    }

    @Override
    protected void convert(int position, ViewHolder holder, ClassVo[] classVo) {
        RelativeLayout leftLayout = (RelativeLayout) holder.getView(R.id.left_item);
        ImageView leftImgView = (ImageView) holder.getView(R.id.left_img);
        TextView leftTextView = (TextView) holder.getView(R.id.left_tab);
        View centerLine = (View) holder.getView(R.id.center_line);
        View bootomLine = (View) holder.getView(R.id.bootom_line);

        RelativeLayout rightLayout = (RelativeLayout) holder.getView(R.id.right_item);
        ImageView rightImgView = (ImageView) holder.getView(R.id.right_img);
        TextView rightTextView = (TextView) holder.getView(R.id.right_tab);

        // Sizes are reapplied on every bind so each row, fresh or recycled, gets the computed
        // size; the divider is 2dp wide and one tile tall so it spans the row.
        RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centerLine.getLayoutParams();
        centerParams.width = IUtility.convertDpToPixel(context, 2);
        centerParams.height = imgWidth;
        centerLine.setLayoutParams(centerParams);
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
        leftParams.width = imgWidth;
        leftParams.height = imgWidth;
        leftLayout.setLayoutParams(leftParams);
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        rightParams.width = imgWidth;
        rightParams.height = imgWidth;
        rightLayout.setLayoutParams(rightParams);

        // classVo[0] is read without a null check, so every pair must have a non-null left entry;
        // its docId becomes the image URL.
        ImageLoader.getInstance().displayImage(NetworkUrl.getImageUrl(classVo[0].docId), leftImgView);
        leftTextView.setText("#" + classVo[0].className);

        // Both tiles get this adapter as listener on every bind; an empty right tile is disabled
        // below so taps on it do not reach onClick.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        leftLayout.setTag(classVo[0]);

        // A null second entry, as for the last row of an odd count, makes the right tile INVISIBLE
        // rather than GONE, so it keeps its space and the left tile stays in place.
        if (classVo[1] != null) {
            ImageLoader.getInstance().displayImage(NetworkUrl.getImageUrl(classVo[1].docId), rightImgView);
            rightTextView.setText("#" + classVo[1].className);
            rightLayout.setTag(classVo[1]);
            rightLayout.setEnabled(true);
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setEnabled(false);
            rightLayout.setVisibility(View.INVISIBLE);
        }
        // Only the last row hides its bottom divider; the check uses mDatas.size(), so lists
        // should be swapped through setData to keep it in step.
        if (position == mDatas.size() - 1) {
            bootomLine.setVisibility(View.GONE);
        } else {
            bootomLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replaces the backing list that convert and the last-row check read, then redraws all rows.
     */
    public void setData(List<ClassVo[]> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // left_item and right_item are the only ids convert registers this listener on; the tag on
        // each holds the ClassVo to open.
        switch (v.getId()) {
            case R.id.left_item: {
                ClassVo classVoL = (ClassVo) v.getTag();
                jumpToClassInfoActivity(classVoL);
                // The label is the class name joined to an empty string, so a null name is logged
                // as the text null.
                HcHwaTools.onEvent("block_discovery_catalog_1", "\u67e5\u770b\u5206\u7c7b",
                        "" + classVoL.className);
            }

            break;
            case R.id.right_item:{
                ClassVo classVoR = (ClassVo) v.getTag();
                jumpToClassInfoActivity(classVoR);
                HcHwaTools.onEvent("block_discovery_catalog_1", "\u67e5\u770b\u5206\u7c7b",
                        "" + classVoR.className);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 跳到课程详情界面
     */
    private void jumpToClassInfoActivity(ClassVo classVo) {
        // A null tag gives no navigation; the class id and name travel as the extras classId and
        // className.
        if (classVo != null) {
            Intent intent = new Intent(context, ClassInfoActivity.class);
            intent.putExtra("classId", classVo.classId);
            intent.putExtra("className", classVo.className);
            context.startActivity(intent);
        }
    }
}
