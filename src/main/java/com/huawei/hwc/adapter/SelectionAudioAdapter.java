/*
 * Binds InformationVo items into item_selection_audio rows through the CommonAdapter base, which
 * supplies mContext and a ViewHolder to convert for each position. Each row shows speaker, cover,
 * kind icon, title and a tag/duration label, plus a date header only for items whose isNewDate
 * flag is set. Tapping the cover opens the audio or video detail screen through BaseActivity's
 * transition helper, so the context passed in must be a BaseActivity.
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

public class SelectionAudioAdapter extends CommonAdapter<InformationVo>
{
    private static final String TAG = "yw";

    /**
     * Screen width from shared preferences, default 1080, which gives the cover area a 16:9
     * height, e.g. 607 px.
     */
    private int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);

    public SelectionAudioAdapter(Context context, List<InformationVo> datas)
    {
        super(context, datas);
    }

    @Override
    public int setLayoutID()
    {
        return R.layout.item_selection_audio;
    }

    @Override
    protected void convert(int position, ViewHolder holder, final InformationVo informationVo)
    {
        final LinearLayout mainLl = (LinearLayout) holder.getView(R.id.main_ll);
        final RelativeLayout mainRl = (RelativeLayout) holder.getView(R.id.main_rl);

        ImageView kindIv = (ImageView) holder.getView(R.id.kind_iv);
        ImageView infoIv = (ImageView) holder.getView(R.id.info_iv);

        TextView titleTv = (TextView) holder.getView(R.id.title_tv);
        TextView labelTv = (TextView) holder.getView(R.id.label_tv);

        TextView speaker = (TextView) holder.getView(R.id.speaker_tv);
        // Multi-line speaker text is styled through StringUtils.getSpanStringByNextLine;
        // single-line text is set as is, with no forced color.
        if (informationVo.speaker != null && !informationVo.speaker.isEmpty())
        {
            if (informationVo.speaker.indexOf("\n") != -1)
            {
                speaker.setText(StringUtils.getSpanStringByNextLine(mContext, informationVo.speaker));
            }
            else
            {
                speaker.setText(informationVo.speaker);
            }
            speaker.setVisibility(View.VISIBLE);
        }
        else
        {
            speaker.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams mainRlLayoutParams = mainRl.getLayoutParams();
        mainRlLayoutParams.height = screenWidth * 9 / 16;
        mainRl.setLayoutParams(mainRlLayoutParams);

        TextView timeTv = (TextView) holder.getView(R.id.tv_time);
        timeTv.setTypeface(HwcApp.getInstance().typeface);
        LinearLayout showdateLl = (LinearLayout) holder.getView(R.id.ll_showdate);
        // isNewDate and showDate come precomputed on the item; the header shows showDate only when
        // the flag is set and is hidden otherwise.
        if (informationVo.isNewDate)
        {
            timeTv.setText(informationVo.showDate);
            showdateLl.setVisibility(View.VISIBLE);
        }
        else
        {
            showdateLl.setVisibility(View.GONE);
        }
        String url = NetworkUrl.getImageUrl(informationVo.smallImgId);
        ImageLoader.getInstance().displayImage(url, infoIv, HwcApp.getInstance().getImageOptions());

        // Info types other than VIDEO and AUDIO leave the kind icon as it was.
        if ("VIDEO".equals(informationVo.infoType))
        {
            kindIv.setImageResource(R.drawable.vedio);
        }
        else if ("AUDIO".equals(informationVo.infoType))
        {
            kindIv.setImageResource(R.drawable.audio);
        }

        titleTv.setText(informationVo.infoTitle);

        String duration = HCDateUtils.getFormatDuration(informationVo.playDuration);

        // Without tags, the label is just the duration. With tags, it is label_sign plus the first
        // trimmed tag, followed by " / " and the duration only when the duration string is
        // non-empty.
        if (TextUtils.isEmpty(informationVo.tag))
        {
            labelTv.setText(duration);
        }
        else
        {
            String[] tag = informationVo.tag.split(",");
            if (!TextUtils.isEmpty(duration))
            {
                labelTv.setText(mContext.getResources().getString(R.string.label_sign) + tag[0].trim() + " / " + duration);
            }
            else
            {
                labelTv.setText(mContext.getResources().getString(R.string.label_sign) + tag[0].trim());
            }
        }

        // mainLl is passed to the transition helper as the animated view, together with the title
        // height and isNewDate; unknown info types ignore the click.
        mainRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (informationVo != null)
                {
                    Intent intent;
                    if ("AUDIO".equals(informationVo.infoType))
                    {
                        intent = new Intent(mContext, AudioDetailActivity.class);
                    }
                    else if ("VIDEO".equals(informationVo.infoType))
                    {
                        intent = new Intent(mContext, MediaDetailActivity.class);
                    }
                    else
                    {
                        return;
                    }
                    intent.putExtra("informationVo", informationVo);
                    ((BaseActivity) mContext).startSelctionTranslationActivity((BaseActivity) mContext, mainLl, intent, ((BaseActivity) mContext).getTitleHight(), informationVo.isNewDate);
                }
            }
        });
    }
}
