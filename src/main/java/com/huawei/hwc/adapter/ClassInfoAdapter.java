/*
 * Binds InformationVo items of type LIVE, VIDEO or AUDIO to cards with a 16:9 cover, title,
 * optional speaker and a label built from the first tag and the play duration. Each bind first
 * resets visibilities to the non-playing layout, then switches by infoType and, for live items, by
 * playStatus, so a recycled card does not keep another item's state. Tapping a card opens live
 * content through LiveProxy, or video and audio in MediaDetailActivity or AudioDetailActivity with
 * a transition, logging an analytics event for each. The click handler casts the context to
 * ClassInfoActivity and BaseActivity, so the adapter must be created from a ClassInfoActivity.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.huawei.hwc.activity.ClassInfoActivity;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description : 课程列表适配器
 */
public class ClassInfoAdapter extends CommonAdapter<InformationVo> {
    private static final String TAG = "yw";
    private String resId = "drawable://" + R.drawable.play_button_overlay;
    private String resId1 = "drawable://" + R.drawable.type_live_badge;
    /**
     * Screen width in pixels, read once from shared preferences with 1080 as default; it sets the
     * card height.
     */
    private int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
    public ClassInfoAdapter(Context context, List<InformationVo> datas, int startHeight) {
        super(context, datas);
    }

    /**
     * Replaces the backing list and redraws every card.
     */
    public void setDatas(List<InformationVo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int setLayoutID() {
        return R.layout.main_information_item;
    }

    @Override
    protected void convert(int position, ViewHolder holder, final InformationVo informationVo) {
        final TextView labelTv = (TextView) holder.getView(R.id.label_tv);
        final ImageView kindIv = (ImageView) holder.getView(R.id.kind_iv);
        final ImageView live_bg_iv = (ImageView) holder.getView(R.id.live_bg_iv);
        // live_bg_iv and liveBgIv below are the same view; its image is loaded on every bind and
        // whether it shows is decided later.
        ImageLoader.getInstance().displayImage(resId,live_bg_iv);
        final RelativeLayout mainRl = (RelativeLayout) holder.getView(R.id.main_rl);
        final ImageView infoIv = (ImageView) holder.getView(R.id.info_iv);
        final ImageView liveIv = (ImageView) holder.getView(R.id.live_iv);
        final TextView titleTv = (TextView) holder.getView(R.id.title_tv);
        final LinearLayout contentLl = (LinearLayout) holder.getView(R.id.content_ll);
        final LinearLayout liveContentLl = (LinearLayout) holder.getView(R.id.live_content_ll);
        final TextView liveLabelTv = (TextView) holder.getView(R.id.live_label_tv);
        final TextView liveTitleTv = (TextView) holder.getView(R.id.live_title_tv);
        final ImageView liveBgIv = (ImageView) holder.getView(R.id.live_bg_iv);
        final TextView speaker = (TextView) holder.getView(R.id.speaker_tv);
        // A speaker text containing a newline goes through StringUtils.getSpanStringByNextLine for
        // two-line display; a null or empty speaker hides the view.
        if (informationVo.speaker != null && !informationVo.speaker.isEmpty()) {
            speaker.setVisibility(View.VISIBLE);
            //两行显示
            if (informationVo.speaker.indexOf("\n") != -1) {
                speaker.setText(StringUtils.getSpanStringByNextLine(mContext, informationVo.speaker));
            } else {
                speaker.setText(informationVo.speaker);
            }
        } else {
            speaker.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams layoutParams = mainRl.getLayoutParams();
        // The card keeps a 16:9 ratio to the screen width: 1080 * 9 / 16 = 9720 / 16 = 607 after
        // integer division.
        int h = screenWidth * 9 / 16;
        layoutParams.height = h;
        mainRl.setLayoutParams(layoutParams);
        String url = NetworkUrl.getImageUrl(informationVo.smallImgId);

        ImageLoader.getInstance().displayImage(url, infoIv,HwcApp.getInstance().getImageOptions());
        titleTv.setText(informationVo.infoTitle);

        // Example: tag "a, b" gives label_sign + "a" + " / " + the formatted duration; with an
        // empty tag the label is the duration alone.
        String formatDuration = HCDateUtils.getFormatDuration(informationVo.playDuration);
        String firstTag = "";
        if (!TextUtils.isEmpty(informationVo.tag)) {
            String[] split = informationVo.tag.split(",");
            firstTag = mContext.getResources().getString(R.string.label_sign) + split[0].trim();
        }
        String content = formatDuration;
        if (!TextUtils.isEmpty(firstTag)) {
            content = firstTag + " / " + formatDuration;
        }
        // Defaults are restored before the type switch because a card last used for a playing
        // stream had these views swapped.
        liveIv.setVisibility(View.VISIBLE);
        contentLl.setVisibility(View.VISIBLE);
        liveContentLl.setVisibility(View.GONE);
        liveBgIv.setVisibility(View.GONE);
        // Live items show only the tag label and the live badge icon; for infoType values other
        // than the three handled, labelTv and kindIv are not set here.
        if ("LIVE".equals(informationVo.infoType)) {
            // 直播
            labelTv.setText(firstTag);
            ImageLoader.getInstance().displayImage(resId1,kindIv);//直播时icon
            liveIv.setVisibility(View.VISIBLE);
            // While a stream is playing, the content row and status badge are replaced by the live
            // overlay with its own title and label.
            if ("1-PLAYING".equals(informationVo.playStatus)) { // 正在直播
                liveIv.setVisibility(View.GONE);
                contentLl.setVisibility(View.GONE);
                liveContentLl.setVisibility(View.VISIBLE);
                liveBgIv.setVisibility(View.VISIBLE);
                liveTitleTv.setText(informationVo.infoTitle);
                liveLabelTv.setText(firstTag);
                liveTitleTv.setText(informationVo.infoTitle);
            } else if ("2-READY".equals(informationVo.playStatus)) { // 即将直播
                // Ready and ended streams keep the badge visible with a status image; any other
                // playStatus leaves the badge image as it was.
                liveIv.setImageResource(R.drawable.will_live);
            } else if ("3-END".equals(informationVo.playStatus)) { // 历史直播
                liveIv.setImageResource(R.drawable.history_live);
            }
        } else if ("VIDEO".equals(informationVo.infoType)) {
            // 视频
            labelTv.setText(content);
            kindIv.setImageResource(R.drawable.vedio);
            liveIv.setVisibility(View.GONE);
        } else if ("AUDIO".equals(informationVo.infoType)) {
            // 音频
            labelTv.setText(content);
            kindIv.setImageResource(R.drawable.audio);
            liveIv.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures this item, so a recycled card opens the
        // item it currently shows.
        mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (informationVo != null) {
                    // Live items go through LiveProxy, which receives the tapped view and the
                    // title height from ClassInfoActivity.
                    if ("LIVE".equals(informationVo.infoType)) {
                        LiveProxy liveProxy = new LiveProxy((BaseActivity) mContext, new Handler(), v,
                                ((ClassInfoActivity) mContext).getTitleHeight());
                        liveProxy.toLiveBy(informationVo);
                        HcHwaTools.onEvent("homepage_discovery_detail_live", "\u67e5\u770b\u5206\u7c7b\u76f4\u64ad",
                                informationVo.infoId + "#" + informationVo.infoTitle);
                    } else {
                        Intent mIntent = null;
                        if ("VIDEO".equals(informationVo.infoType)) {
                            mIntent = new Intent(mContext, MediaDetailActivity.class);
                            HcHwaTools.onEvent("homepage_discovery_detail_video", "\u67e5\u770b\u5206\u7c7b\u89c6\u9891",
                                    informationVo.infoId + "#" + informationVo.infoTitle);
                        } else if ("AUDIO".equals(informationVo.infoType)) {
                            mIntent = new Intent(mContext, AudioDetailActivity.class);
                            HcHwaTools.onEvent("homepage_discovery_detail_audio", "\u67e5\u770b\u5206\u7c7b\u97f3\u9891",
                                    informationVo.infoId + "#" + informationVo.infoTitle);
                        } else {
                            // Types other than VIDEO and AUDIO open nothing and log nothing.
                            return;
                        }
                        // The whole item travels as an extra, so InformationVo must be
                        // Serializable or Parcelable for putExtra to accept it.
                        mIntent.putExtra("informationVo", informationVo);
                        ((BaseActivity) mContext).startTranslationActivity((BaseActivity) mContext, v,
                                mIntent, ((ClassInfoActivity) mContext).getTitleHeight());
                    }
                }

            }
        });
    }

}
