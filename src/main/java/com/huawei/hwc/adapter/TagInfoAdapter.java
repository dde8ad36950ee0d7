/*
 * Binds InformationVo items into list rows of a fixed 16:9 height and routes taps on them to live,
 * video or audio detail screens. Each bind fills in the speaker, the image, the title and a "first
 * tag / duration" label, then picks badge icons and layout visibility from infoType and, for LIVE,
 * from playStatus. The click listener sends LIVE items to LiveProxy. VIDEO and AUDIO items first
 * finish any open detail activity, then log an analytics event whose name depends on
 * isSearchHotTag, then open the matching detail activity with the item as an extra. Clicks cast
 * mContext to BaseActivity, so the adapter must be created with such an activity.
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

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.AppManager;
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

public class TagInfoAdapter extends CommonAdapter<InformationVo> {

    private static final String TAG = "yw";
    /**
     * Chooses which analytics event name a detail click logs; it has no effect on how rows are
     * drawn.
     */
    private boolean isSearchHotTag;//是否是搜索热门标签
    private int screenWidth;

    public TagInfoAdapter(Context mContext, List<InformationVo> mDatas, boolean isSearchHotTag) {
        super(mContext, mDatas);
        this.isSearchHotTag = isSearchHotTag;
        // The width is read once, from shared preferences under "screenWidth", with 1080 as the
        // default when nothing is stored.
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
    }

    @Override
    public int setLayoutID() {
        return R.layout.tag_information_item;
    }

    @Override
    protected void convert(int position, ViewHolder holder, final InformationVo informationVo) {

        RelativeLayout mainRl = holder.getView(R.id.main_rl);
        TextView titleTv = holder.getView(R.id.title_tv);
        TextView labelTv = holder.getView(R.id.label_tv);
        ImageView kindIv = holder.getView(R.id.kind_iv);
        ImageView infoIv = holder.getView(R.id.info_iv);
        ImageView liveIv = holder.getView(R.id.live_iv);
        LinearLayout contentLl = holder.getView(R.id.content_ll);
        LinearLayout liveContentLl = holder.getView(R.id.live_content_ll);
        ImageView liveBgIv = holder.getView(R.id.live_bg_iv);
        TextView liveTitleTv = holder.getView(R.id.live_title_tv);
        TextView speaker = (TextView) holder.getView(R.id.speaker_tv);
        // Speaker text containing a newline goes through StringUtils.getSpanStringByNextLine;
        // single-line text is shown as is, and a null or empty speaker hides the view.
        if(informationVo.speaker != null && !informationVo.speaker.isEmpty()){
            speaker.setVisibility(View.VISIBLE);
            if(informationVo.speaker.indexOf("\n") != -1){
                speaker.setText(StringUtils.getSpanStringByNextLine(mContext,informationVo.speaker));
            }else {
                speaker.setText(informationVo.speaker);
            }
        }else{
            speaker.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = mainRl.getLayoutParams();
        // Integer math gives the row a 16:9 shape: 1080 * 9 / 16 = 9720 / 16 = 607, with the .5
        // truncated.
        int itemHeight = screenWidth * 9 / 16;
        layoutParams.height = itemHeight;
        mainRl.setLayoutParams(layoutParams);


        String url = NetworkUrl.getImageUrl(informationVo.smallImgId);
        LogUtils.i(TAG, "首页title " + informationVo.infoTitle + "首页url " + url);
        ImageLoader.getInstance().displayImage(url, infoIv, HwcApp.getInstance().getImageOptions());
        titleTv.setText(informationVo.infoTitle);


        //时长
        String duration = HCDateUtils.getFormatDuration(informationVo.playDuration);
        //标签
        String firstTag = "";
        String labelAndDuration = "";

        // Only the first comma-separated tag is shown, trimmed and prefixed with label_sign, so
        // "a, b" becomes the prefix plus "a". When tag is empty, labelAndDuration stays "", so the
        // label is blanked instead of showing the duration alone.
        if (!TextUtils.isEmpty(informationVo.tag)) {
            String[] tags = informationVo.tag.split(",");
            firstTag = mContext.getResources().getString(R.string.label_sign) + tags[0].trim();
        }

        if (!TextUtils.isEmpty(firstTag)) {
            labelAndDuration = firstTag + " / " + duration;
        }

        // These defaults are restored on every bind because each branch below changes only some of
        // these views.
        liveIv.setVisibility(View.VISIBLE);
        contentLl.setVisibility(View.VISIBLE);
        liveContentLl.setVisibility(View.GONE);
        liveBgIv.setVisibility(View.GONE);
        // For a live item, the "1-PLAYING" status swaps in the live layout with the title.
        // "2-READY" and "3-END" only change the liveIv drawable, and any other status leaves
        // liveIv showing whatever drawable it already had.
        if ("LIVE".equals(informationVo.infoType)) {//如果是直播
            labelTv.setText(null);
            kindIv.setImageResource(R.drawable.live);
            liveIv.setVisibility(View.VISIBLE);

            if ("1-PLAYING".equals(informationVo.playStatus)) {//直播中····
                liveIv.setVisibility(View.GONE);
                contentLl.setVisibility(View.GONE);
                liveContentLl.setVisibility(View.VISIBLE);
                liveBgIv.setVisibility(View.VISIBLE);
                liveTitleTv.setText(informationVo.infoTitle);
                liveTitleTv.setText(informationVo.infoTitle);

            } else if ("2-READY".equals(informationVo.playStatus)) {//即将直播

                liveIv.setImageResource(R.drawable.will_live);
            } else if ("3-END".equals(informationVo.playStatus)) {//直播回顾
                liveIv.setImageResource(R.drawable.history_live);
            }
        } else if ("VIDEO".equals(informationVo.infoType)) {//视频
            // Video and audio rows share the label and hide liveIv, differing only in the kind
            // icon. An unknown infoType leaves both labelTv and kindIv unchanged.
            labelTv.setText(labelAndDuration);
            kindIv.setImageResource(R.drawable.vedio);
            liveIv.setVisibility(View.GONE);
        } else if ("AUDIO".equals(informationVo.infoType)) {//音频
            labelTv.setText(labelAndDuration);
            kindIv.setImageResource(R.drawable.audio);
            liveIv.setVisibility(View.GONE);
        }

        mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // infoType is compared constant-first, like the bind code above, so a null
                // infoType falls through to the unknown-type branch.
                if (informationVo != null) {
                    if ("LIVE".equals(informationVo.infoType)) {

                        // LiveProxy receives the activity, a new Handler and the clicked view, and
                        // handles the navigation for live items itself.
                        LiveProxy liveProxy = new LiveProxy((BaseActivity) mContext, new Handler(), v);
                        liveProxy.toLiveBy(informationVo);
                    } else {

                        Intent intent = null;
                        if ("VIDEO".equals(informationVo.infoType)) {
                            intent = new Intent(mContext, MediaDetailActivity.class);
                            // Both detail activity types are finished through AppManager before
                            // the new one is launched, whichever type was tapped.
                            AppManager.getAppManager().finishActivity(MediaDetailActivity.class);
                            AppManager.getAppManager().finishActivity(AudioDetailActivity.class);
                        } else if ("AUDIO".equals(informationVo.infoType)) {
                            intent = new Intent(mContext, AudioDetailActivity.class);
                            AppManager.getAppManager().finishActivity(MediaDetailActivity.class);
                            AppManager.getAppManager().finishActivity(AudioDetailActivity.class);
                        } else {
                            // Items of any other type do nothing on click, so no event is logged
                            // and no intent is sent.
                            return;
                        }
                        // The event detail joins infoId, infoTitle and tag with '#'; for example
                        // 12, "Title" and "a,b" become "12#Title#a,b".
                        if (isSearchHotTag) {
                            HcHwaTools.onEvent("search_label_detail", "查看热门标签", informationVo.infoId + "#" + informationVo.infoTitle + "#" + informationVo.tag);
                        } else {
                            HcHwaTools.onEvent("article_label_detail", "查看标签视频", informationVo.infoId + "#" + informationVo.infoTitle + "#" + informationVo.tag);
                        }
                        intent.putExtra("informationVo", informationVo);

                        BaseActivity activity = (BaseActivity) mContext;
                        // The launch goes through BaseActivity.startTranslationActivity, which
                        // gets the clicked view and the activity's title height rather than a
                        // plain startActivity call.
                        activity.startTranslationActivity(activity, v, intent, activity.getTitleHight());
                    }
                }
            }
        });
    }
}
