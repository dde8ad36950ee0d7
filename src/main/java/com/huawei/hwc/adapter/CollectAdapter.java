/*
 * Binds a user's collected InformationVo items to rows with cover, title, play duration and a type
 * label, plus an edit mode that shows a check mark on each row. Selection state lives in an
 * external SelectedHelper looked up by position. Neither setEdit nor setSelectedHelper calls
 * notifyDataSetChanged, so their effect appears only when rows are next bound.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.SelectedHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectAdapter extends CommonAdapter<InformationVo> {
    /**
     * When true, convert shows the check mark on every row.
     */
    private boolean isEdit;
    /**
     * May be null; rows then show as unchecked in edit mode.
     */
    private SelectedHelper<InformationVo> selectedHelper;

    public CollectAdapter(Context context, List<InformationVo> datas) {
        super(context, datas);
    }

    @Override
    public int setLayoutID() {
        return R.layout.collect_information_item;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setData(List<InformationVo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setSelectedHelper(SelectedHelper<InformationVo> selectedHelper) {
        this.selectedHelper = selectedHelper;
    }

    @Override
    protected void convert(int position, ViewHolder holder, InformationVo mediaHistoryInfo) {
        final ImageView infoIv = (ImageView) holder.getView(R.id.info_iv);
        TextView titleTv = (TextView) holder.getView(R.id.title_tv);
        final TextView labelTv = (TextView) holder.getView(R.id.label_tv);
        final ImageView kindIv = (ImageView) holder.getView(R.id.kind_iv);
        final ImageView checkIv = (ImageView) holder.getView(R.id.check_iv);
        TextView time = (TextView) holder.getView(R.id.time);

        if (isEdit) {
            checkIv.setVisibility(View.VISIBLE);
            if (selectedHelper != null) {
                // The check state is looked up by list position, so the helper's flags must follow
                // the same order as mDatas.
                checkIv.setImageResource(selectedHelper.getFlag(position) ? R.drawable.checked_icon : R.drawable.check_normal);
            } else {
                checkIv.setImageResource(R.drawable.check_normal);
            }
        } else {
            checkIv.setVisibility(View.GONE);
        }
        //显示播放时长
        if (mediaHistoryInfo.playDuration > 0) {
            time.setText(HCDateUtils.getFormatDuration(mediaHistoryInfo.playDuration));
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
        String url = NetworkUrl.getImageUrl(mediaHistoryInfo.smallImgId);
        ImageLoader.getInstance().displayImage(url, infoIv,HwcApp.getInstance().getImageOptions());
        titleTv.setText(mediaHistoryInfo.infoTitle);
        updateViewByType(mediaHistoryInfo, labelTv, kindIv);
    }

    private void updateViewByType(InformationVo mediaHistoryInfo, TextView labelTv, ImageView kindIv) {
        // Live rows show a status text, and an unrecognised or null playStatus falls back to the
        // history label; other types show favoriteTime converted to text, without date formatting.
        if ("LIVE".equals(mediaHistoryInfo.infoType)) {
            kindIv.setImageResource(R.drawable.live);
            if ("3-END".equals(mediaHistoryInfo.playStatus)) {
                labelTv.setText(R.string.history_live);
            } else if ("1-PLAYING".equals(mediaHistoryInfo.playStatus)) {
                labelTv.setText(R.string.liveing);
            } else if ("2-READY".equals(mediaHistoryInfo.playStatus)) {
                labelTv.setText(R.string.live_ready);
            } else {
                labelTv.setText(R.string.history_live);
            }
        } else {
            String playHistoryDate = mediaHistoryInfo.favoriteTime + "";
            labelTv.setText(playHistoryDate);
        }

        // The live icon is set above; video and audio get theirs here, and any other type keeps
        // whatever icon the view already had.
        if ("VIDEO".equals(mediaHistoryInfo.infoType)) {
            kindIv.setImageResource(R.drawable.vedio);
        } else if ("AUDIO".equals(mediaHistoryInfo.infoType)) {
            kindIv.setImageResource(R.drawable.audio);
        }
    }
}
