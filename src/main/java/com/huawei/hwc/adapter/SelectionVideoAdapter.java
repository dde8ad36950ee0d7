/*
 * Fills a list adapter built on CommonAdapter with InformationVo rows; setLayoutID supplies the
 * row layout and convert binds one row's views through the holder. Each row shows a 16:9 cover
 * sized from the stored screen width, an optional speaker line, an optional date header, a kind
 * icon, a title and a tag/duration label. Tapping the cover opens AudioDetailActivity or
 * MediaDetailActivity through BaseActivity's selection start call, with the row layout passed in,
 * and then logs an analytics event. The context must be a BaseActivity for those casts.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectionVideoAdapter extends CommonAdapter<InformationVo> {
    private int screenWidth;

    public SelectionVideoAdapter(Context context, List<InformationVo> data) {
        super(context, data);
        // Falls back to 1080 when no width has been stored.
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
    }

    @Override
    public int setLayoutID() {
        return R.layout.item_selection_video;
    }

    @Override
    protected void convert(int position, ViewHolder holder, final InformationVo informationVo) {
        final LinearLayout mainLl = (LinearLayout) holder.getView(R.id.main_ll);
        final RelativeLayout mainRl = (RelativeLayout) holder.getView(R.id.main_rl);
        ImageView imageView = (ImageView) holder.getView(R.id.info_iv);
        TextView titleTv = (TextView) holder.getView(R.id.title_tv);
        TextView labelTv = (TextView) holder.getView(R.id.label_tv);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        tvTime.setTypeface(HwcApp.getInstance().typeface);
        LinearLayout llShow = (LinearLayout) holder.getView(R.id.ll_showdate);
        ImageView kindIv = (ImageView) holder.getView(R.id.kind_iv);
        TextView speakerTv = (TextView) holder.getView(R.id.speaker_tv);
        // A null or empty speaker hides the view. Text containing a newline goes through
        // getSpanStringByNextLine, and any other text is shown as it is.
        if (informationVo.speaker != null && !informationVo.speaker.isEmpty()) {
            speakerTv.setVisibility(View.VISIBLE);
            if (informationVo.speaker.indexOf("\n") != -1) {
                speakerTv.setText(StringUtils.getSpanStringByNextLine(mContext, informationVo.speaker));
            } else {
                speakerTv.setText(informationVo.speaker);
            }

        } else {
            speakerTv.setVisibility(View.GONE);
        }
        // The date header shows only on rows flagged isNewDate; it is hidden otherwise so that a
        // recycled row does not keep an old header.
        if (informationVo.isNewDate) {
            tvTime.setText(informationVo.showDate);
            llShow.setVisibility(View.VISIBLE);
        } else {
            llShow.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = mainRl.getLayoutParams();
        // The width is multiplied before the integer division, so 1080 gives 9720 / 16 = 607 px.
        layoutParams.height = screenWidth * 9 / 16;
        mainRl.setLayoutParams(layoutParams);
        // Only smallImgId is used here, with no fallback id.
        String picId = informationVo.smallImgId;
        String url = NetworkUrl.getImageUrl(picId);
        ImageLoader.getInstance().displayImage(url, imageView, HwcApp.getInstance().getImageOptions());
        if ("VIDEO".equals(informationVo.infoType)) {
            kindIv.setImageResource(R.drawable.vedio);
        } else if ("AUDIO".equals(informationVo.infoType)) {
            kindIv.setImageResource(R.drawable.audio);
        }
        titleTv.setText(informationVo.infoTitle);
        String playDuration = HCDateUtils.getFormatDuration(informationVo.playDuration);
        // With no tag the label is the duration alone. Otherwise the first comma-separated tag is
        // trimmed and prefixed with label_sign, and " / duration" is added only when the formatted
        // duration is not empty.
        if (TextUtils.isEmpty(informationVo.tag)) {
            labelTv.setText(playDuration);
        } else {
            String[] split = informationVo.tag.split(",");
            if (!TextUtils.isEmpty(playDuration)) {
                labelTv.setText(mContext.getResources().getString(R.string.label_sign) + split[0].trim() + " / " + playDuration);
            } else {
                labelTv.setText(mContext.getResources().getString(R.string.label_sign) + split[0].trim());
            }
        }
        // The listener is replaced on each bind, so it always holds the informationVo of the row
        // now shown.
        mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (informationVo != null) {
                    Intent intent = null;
                    if ("AUDIO".equals(informationVo.infoType)) {
                        intent = new Intent(mContext, AudioDetailActivity.class);
                    } else if ("VIDEO".equals(informationVo.infoType)) {
                        intent = new Intent(mContext, MediaDetailActivity.class);
                    } else {
                        // Types other than AUDIO or VIDEO do nothing on click and log no event.
                        return;
                    }
                    // The start call receives the whole row layout, the activity's title height
                    // and the row's isNewDate flag along with the intent.
                    intent.putExtra("informationVo", informationVo);
                    ((BaseActivity) mContext).startSelctionTranslationActivity((BaseActivity) mContext, mainLl, intent, ((BaseActivity) mContext).getTitleHight(), informationVo.isNewDate);
                    // The event is logged only after the start call returns, and only for AUDIO or
                    // VIDEO items.
                    HcHwaTools.onEvent("homepage_video_best_more_detail", "查看每日精选", informationVo.infoId + "#" + informationVo.infoTitle);
                }

            }
        });
    }
}
