/*
 * Shows video entries as cards: a 16:9 tile with thumbnail, play overlay and video badge, plus
 * speaker, title and a label joining the first tag with the play duration. Tapping a card closes
 * any open MediaDetailActivity, then opens a new one for that entry with a transition offset by
 * the host's title height. The click path casts the context to BaseActivity and
 * DependentVideoActivity, so the adapter works only inside that activity.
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
import com.huawei.hwc.activity.DependentVideoActivity;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DependentVideoAdapter extends CommonAdapter<InformationVo>{

    private String resId = "drawable://" + R.drawable.play_button_overlay;  //播放按钮
    private String resId1 = "drawable://" + R.drawable.type_video_badge; // 视频类型
    private int screenWidth;

    public DependentVideoAdapter(Context context, List<InformationVo> datas) {
        super(context, datas);
        // Read once from shared preferences under screenWidth, falling back to 1080 when nothing
        // is stored.
        screenWidth = HCSharedPreUtil.read("screenWidth",1080);
    }

    @Override
    public int setLayoutID() {
        return R.layout.main_information_item;
    }

    @Override
    protected void convert(int position, ViewHolder holder, final InformationVo informationVo) {
        RelativeLayout mainRl = holder.getView(R.id.main_rl);
        ImageView infoIv = holder.getView(R.id.info_iv);
        TextView titleTv =  holder.getView(R.id.title_tv);
        TextView labelTv =  holder.getView(R.id.label_tv);
        ImageView kindIv = holder.getView(R.id.kind_iv);
        ImageView live_bg_iv =  holder.getView(R.id.live_bg_iv);
        // The play overlay goes into live_bg_iv first; later in this method the thumbnail URL is
        // sent to the same view without display options.
        ImageLoader.getInstance().displayImage(resId, live_bg_iv);

        //主讲人
        TextView speaker = holder.getView(R.id.speaker_tv);
        // A null or empty speaker hides the view; text with a line break is passed through
        // getSpanStringByNextLine instead of being set directly.
        if(informationVo.speaker != null && !informationVo.speaker.isEmpty()){
            speaker.setVisibility(View.VISIBLE);
            if(informationVo.speaker.indexOf("\n") != -1){
                speaker.setText(StringUtils.getSpanStringByNextLine(mContext, informationVo.speaker));

            }else{
                speaker.setText(informationVo.speaker);
            }

        }else{
            speaker.setVisibility(View.GONE);
        }

        //根据屏幕宽度设置 item高度
        ViewGroup.LayoutParams layoutParams = mainRl.getLayoutParams();
        // Integer math: a width of 1080 gives 9720 / 16 = 607 pixels.
        int h = screenWidth*9/16;
        layoutParams.height = h;
        mainRl.setLayoutParams(layoutParams);
        String url = NetworkUrl.getImageUrl(informationVo.smallImgId);
        // The main thumbnail uses the app-wide image options; NetworkUrl turns the image id into
        // the URL.
        ImageLoader.getInstance().displayImage(url, infoIv, HwcApp.getInstance().getImageOptions());
        ImageLoader.getInstance().displayImage(url, live_bg_iv);
        //主标题
        titleTv.setText(informationVo.infoTitle);

        //标签
        String formatDuration = HCDateUtils.getFormatDuration(informationVo.playDuration);
        // Label example: tags "Live, Cloud" with a duration give label_sign + "Live / " +
        // duration; without a duration only label_sign + "Live" shows, and with no tag only the
        // duration.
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
        // 设置视频类型
        ImageLoader.getInstance().displayImage(resId1, kindIv);
        // 点击监听
        mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击 视频条目
                if (informationVo!= null) {
                    // 先关闭视频详情页
                    AppManager.getAppManager().finishActivity(MediaDetailActivity.class);
                    // 打开视频详情页面
                    Intent intent = new Intent(mContext, MediaDetailActivity.class);
                    // The entry goes whole into the intent, so InformationVo must be Serializable
                    // or Parcelable for this putExtra call; the host's getTitleHight sets the
                    // transition offset.
                    intent.putExtra("informationVo", informationVo);
                    ((BaseActivity)mContext).startTranslationActivity((BaseActivity)mContext, v, intent, ((DependentVideoActivity)mContext).getTitleHight());
                }
            }
        });
    }
}
