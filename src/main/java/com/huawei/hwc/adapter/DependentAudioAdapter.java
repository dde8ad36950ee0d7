/*
 * Shows audio entries as cards: a 16:9 tile with thumbnail, play overlay and audio badge, plus
 * speaker, title and a label joining the first tag with the play duration. Tapping a card closes
 * any open AudioDetailActivity, then opens a new one for that entry with a transition offset by
 * the host's title height. The click path casts the context to BaseActivity and
 * DependentAudioActivity, so the adapter works only inside that activity.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.DependentAudioActivity;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DependentAudioAdapter extends CommonAdapter<InformationVo>{
    /**
     * Drawable resources passed to the image loader as URIs.
     */
    private String resId = "drawable://" + R.drawable.play_button_overlay;  //播放按钮
    private String resId1 = "drawable://" + R.drawable.type_audio_badge; //音频类型
    private int screenWidth;

    public DependentAudioAdapter(Context context, List<InformationVo> datas) {
        super(context, datas);
        // Read once from shared preferences under screenWidth, falling back to 1080; rows keep
        // this value even if the stored one changes later.
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);

    }

    @Override
    public int setLayoutID() {
        return R.layout.main_information_item;
    }

    @Override
    protected void convert(int position, ViewHolder holder, final InformationVo informationVo) {
        RelativeLayout mainRl =  holder.getView(R.id.main_rl);
        TextView labelTv =  holder.getView(R.id.label_tv);
        ImageView infoIv = holder.getView(R.id.info_iv);
        ImageView kindIv = holder.getView(R.id.kind_iv);
        TextView titleTv =  holder.getView(R.id.title_tv);
        ImageView live_bg_iv =  holder.getView(R.id.live_bg_iv);
        // Both fixed drawables are loaded again on every bind.
        ImageLoader.getInstance().displayImage(resId1, kindIv);
        ImageLoader.getInstance().displayImage(resId, live_bg_iv);

        TextView speaker = holder.getView(R.id.speaker_tv);
        if(informationVo.speaker != null && !informationVo.speaker.isEmpty()){
            speaker.setVisibility(View.VISIBLE);
            // Speaker text with a line break goes through getSpanStringByNextLine instead of being
            // set as plain text; a null or empty speaker hides the view.
            if(informationVo.speaker.indexOf("\n") != -1){
                speaker.setText(StringUtils.getSpanStringByNextLine(mContext, informationVo.speaker));

            }else{
                speaker.setText(informationVo.speaker);
            }

        }else{
            speaker.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = mainRl.getLayoutParams();
        // Nine sixteenths of the width in integer math: 1080 gives 9720 / 16 = 607.
        int h = screenWidth*9/16;
        layoutParams.height = h;
        mainRl.setLayoutParams(layoutParams);

        String url = NetworkUrl.getImageUrl(informationVo.smallImgId);
        ImageLoader.getInstance().displayImage(url, infoIv, HwcApp.getInstance().getImageOptions());
        titleTv.setText(informationVo.infoTitle);

        String formatDuration = HCDateUtils.getFormatDuration(informationVo.playDuration);
        // Label is label_sign, the first comma-separated tag trimmed, then the duration: tags
        // "Cloud, AI" give label_sign + "Cloud / " + duration; with no duration the slash part is
        // dropped, and with no tag only the duration shows.
        if (TextUtils.isEmpty(informationVo.tag)) {
            labelTv.setText(formatDuration);
        } else {
            String[] split = informationVo.tag.split(",");
            if (!TextUtils.isEmpty(formatDuration)) {
                labelTv.setText(mContext.getResources().getString(R.string.label_sign) + split[0].trim() + " / "
                        + formatDuration);
            } else {
                labelTv.setText(mContext.getResources().getString(R.string.label_sign) + split[0].trim());
            }
        }
        mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击音频条目
                if (informationVo!= null) {
                    //先关闭音频详情页面
                    AppManager.getAppManager().finishActivity(AudioDetailActivity.class);
                    // 打开音频详情页面
                    Intent intent = new Intent(mContext, AudioDetailActivity.class);
                    // The entry goes whole into the intent, so InformationVo must be Serializable
                    // or Parcelable for this putExtra call.
                    intent.putExtra("informationVo", informationVo);
                    BaseActivity activity = (BaseActivity) mContext;
                    // getTitleHight of the hosting activity supplies the offset for the
                    // transition.
                    activity.startTranslationActivity(activity, v, intent, ((DependentAudioActivity)mContext).getTitleHight());
                }
            }
        });
    }
}
