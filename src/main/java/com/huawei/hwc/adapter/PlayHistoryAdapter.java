/*
 * Binds each play-history entry into a row that shows a thumbnail, title, played-duration text, a
 * type icon and a status label. The icon and label come from the entry's info type. In edit mode
 * it also shows a checkbox whose state comes from an optional SelectedHelper, looked up by row
 * position. setEdit and setSelectedHelper only store their values, so a caller must refresh the
 * list afterwards for rows to change. setData swaps the whole list and redraws.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.PlayHistoryActivity;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.MediaHistoryInfo;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.SelectedHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlayHistoryAdapter extends CommonAdapter<MediaHistoryInfo> {
    /**
     * Read only in edit mode; when it is null every visible checkbox is drawn unchecked.
     */
    private SelectedHelper<MediaHistoryInfo> selectedHelper;

    private boolean isEdit;

    public PlayHistoryAdapter(Context context, List<MediaHistoryInfo> datas, PlayHistoryActivity playHistoryActivity) {
        super(context, datas);

    }

    @Override
    public int setLayoutID() {

        return R.layout.collect_information_item;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSelectedHelper(SelectedHelper<MediaHistoryInfo> selectedHelper){
        this.selectedHelper = selectedHelper;
    }

    /**
     * 设置数据并刷新
     */
    public void setData(List<MediaHistoryInfo> datas) {
        // Replaces the base adapter's list reference rather than copying entries, so later changes
        // to the caller's list show up on the next redraw.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(int position, ViewHolder holder, MediaHistoryInfo mediaHistoryInfo) {
        ImageView infoIv = holder.getView(R.id.info_iv);
        TextView titleTv = holder.getView(R.id.title_tv);
        TextView labelTv = holder.getView(R.id.label_tv);
        ImageView kindIv = holder.getView(R.id.kind_iv);
        ImageView checkIv = holder.getView(R.id.check_iv);
        TextView time = holder.getView(R.id.time);

        // The checkbox visibility is set on both branches so a reused row never keeps the state it
        // had for a different entry.
        if (this.isEdit) {
            checkIv.setVisibility(View.VISIBLE);
            if(selectedHelper != null){
                checkIv.setImageResource(selectedHelper.getFlag(position)? R.drawable.checked_icon:R.drawable.check_normal);
            }else{
                checkIv.setImageResource(R.drawable.check_normal);
            }

        } else {
            checkIv.setVisibility(View.GONE);
        }

        // A duration of zero or less hides the time view instead of showing a formatted zero.
        if (mediaHistoryInfo.playDuration > 0) {
            time.setText(HCDateUtils.getFormatDuration(mediaHistoryInfo.playDuration));
            time.setVisibility(View.VISIBLE);
        }
        else {
            time.setVisibility(View.GONE);
        }

        //设置图片 使用ImageLoader封装类 下载图片
        String uri = NetworkUrl.getImageUrl(mediaHistoryInfo.smallImgId);

        // The image is fetched and cached by the Universal Image Loader singleton using the
        // app-wide display options; the row does not wait for it.
        ImageLoader.getInstance().displayImage(uri, infoIv, HwcApp.getInstance().getImageOptions());

        titleTv.setText(mediaHistoryInfo.infoTitle);

        updateViewByType(mediaHistoryInfo, labelTv, kindIv);
    }



    private void updateViewByType(MediaHistoryInfo mediaHistoryInfo, TextView labelTv, ImageView kindIv) {
        // Live entries get a label from their play status; any unknown status falls back to the
        // same label as "3-END".
        if ("LIVE".equals(mediaHistoryInfo.infoType)) {
            kindIv.setImageResource(R.drawable.live);
            if ("1-PLAYING".equals(mediaHistoryInfo.playStatus)) {
                labelTv.setText(R.string.liveing);
            } else if ("2-READY".equals(mediaHistoryInfo.playStatus)) {
                labelTv.setText(R.string.live_ready);
            } else if ("3-END".equals(mediaHistoryInfo.playStatus)) {
                labelTv.setText(R.string.history_live);
            } else {
                labelTv.setText(R.string.history_live);
            }
        } else if ("VIDEO".equals(mediaHistoryInfo.infoType) ||
                "AUDIO".equals(mediaHistoryInfo.infoType)) {
			// For example playDuration 60 gives duration 60000, and currentPosition 30000 then
			// gives 30000 * 100 / 60000 = 50, so the label reads as played "50%".
			long duration = mediaHistoryInfo.playDuration * 1000;
			String playText = "";
			if (duration != 0) {
				String progress = mediaHistoryInfo.currentPosition * 100
						/ duration + "%";
				playText = mContext.getResources().getString(R.string.played,
						progress);
			} else {
				playText = mContext.getResources().getString(R.string.not_play);
			}

			// These checks override the percentage: a position of 0 or less means not played, and
			// a position at or past duration means finished. When duration is 0, any position
			// above 0 ends as finished, because 5 >= 0.
			if (mediaHistoryInfo.currentPosition <= 0) {
				playText = mContext.getResources().getString(R.string.not_play);
			} else if (mediaHistoryInfo.currentPosition >= duration){
				playText = mContext.getResources().getString(R.string.play_over);

			}

            labelTv.setText(playText);
        }

        // The type icon is set separately from the label; entries that are not LIVE, VIDEO or
        // AUDIO leave both views untouched.
        if ("VIDEO".equals(mediaHistoryInfo.infoType)) {
            kindIv.setImageResource(R.drawable.vedio);
        } else if ("AUDIO".equals(mediaHistoryInfo.infoType)) {
            kindIv.setImageResource(R.drawable.audio);
        }
    }

}
