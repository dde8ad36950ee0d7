/*
 * Binds search results, one InformationVo per row, into a 16:9 card and opens the matching detail
 * screen when the card is tapped. For each row, convert first resets every optional view to a
 * default state. It then fills the shared title, image and speaker views. Finally it branches on
 * infoType ("LIVE", "VIDEO", "AUDIO") and, for live items, on playStatus, to choose the badge,
 * label text and layout. The click handler logs an analytics event and then either hands live
 * items to LiveProxy or starts a detail activity. That activity is given the search area height
 * taken from the owning SearchFragment.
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
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.fragment.SearchFragment;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchInfoAdapter extends CommonAdapter<InformationVo>
{
    
    private String resId = "drawable://" + R.drawable.play_button_overlay;
    
    private String resId1 = "drawable://" + R.drawable.type_live_badge;
    
    /**
     * The 1080 initial value is replaced in the constructor by the stored "screenWidth"
     * preference, which itself falls back to 1080 when nothing is stored.
     */
    private int screenWidth = 1080;
    
    private SearchFragment mSearchFragment;
    
    /**
     * The fragment is kept only so a tap can read its search area height for the transition.
     */
    public SearchInfoAdapter(Context context, List<InformationVo> dataList, SearchFragment searchFragment)
    {
        super(context, dataList);
        this.mSearchFragment = searchFragment;
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
    }
    
    @Override
    public int setLayoutID()
    {
        return R.layout.main_information_item;
    }
    
    @Override
    protected void convert(int position, ViewHolder holder, final InformationVo informationVo)
    {
        final RelativeLayout mainRl = (RelativeLayout)holder.getView(R.id.main_rl);
        ImageView infoIv = (ImageView)holder.getView(R.id.info_iv);
        ImageView liveIv = (ImageView)holder.getView(R.id.live_iv);
        TextView titleTv = (TextView)holder.getView(R.id.title_tv);
        TextView labelTv = (TextView)holder.getView(R.id.label_tv);
        ImageView kindIv = (ImageView)holder.getView(R.id.kind_iv);
        ImageView liveBgIv = (ImageView)holder.getView(R.id.live_bg_iv);
        ImageLoader.getInstance().displayImage(resId, liveBgIv);
        LinearLayout contentLl = (LinearLayout)holder.getView(R.id.content_ll);
        LinearLayout liveContentLl = (LinearLayout)holder.getView(R.id.live_content_ll);
        TextView liveLabelTv = (TextView)holder.getView(R.id.live_label_tv);
        TextView liveTitleTv = (TextView)holder.getView(R.id.live_title_tv);
        liveBgIv = (ImageView)holder.getView(R.id.live_bg_iv);
        
        /** 设置演讲者 **/
        final TextView speaker = (TextView)holder.getView(R.id.speaker_tv);
        if (informationVo.speaker != null && !informationVo.speaker.isEmpty())
        {
            speaker.setVisibility(View.VISIBLE);
            
            // A speaker string containing a newline is formatted as a span by StringUtils;
            // otherwise it is shown as plain text.
            if (informationVo.speaker.indexOf("\n") != -1)
            {
                speaker.setText(StringUtils.getSpanStringByNextLine(mContext, informationVo.speaker));
            }
            else
            {
                speaker.setText(informationVo.speaker);
            }
        }
        else
        {
            speaker.setVisibility(View.GONE);
        }
        
        ViewGroup.LayoutParams layoutParams = mainRl.getLayoutParams();
        // Keeps the card at 16:9 of the screen width; for 1080 this is 1080 * 9 / 16 = 9720 / 16 =
        // 607 pixels, with the integer division dropping the .5.
        int height = screenWidth * 9 / 16;
        layoutParams.height = height;
        mainRl.setLayoutParams(layoutParams);
        String url = NetworkUrl.getImageUrl(informationVo.smallImgId);
        ImageLoader.getInstance().displayImage(url, infoIv, HwcApp.getInstance().getImageOptions());
        titleTv.setText(informationVo.infoTitle);
        
        // The label combines the first comma-separated tag, prefixed by the label_sign string,
        // with the formatted play duration. For example, tag "AI, Cloud" yields label_sign + "AI"
        // + " / " + duration. An empty tag leaves the label as just the duration.
        String tag = HCDateUtils.getFormatDuration(informationVo.playDuration);
        String tags = "";
        if (!TextUtils.isEmpty(informationVo.tag))
        {
            String[] tagArray = informationVo.tag.split(",");
            tags = mContext.getResources().getString(R.string.label_sign) + tagArray[0].trim();
        }
        String labelStr = tag;
        if (!TextUtils.isEmpty(tags))
        {
            labelStr = tags + " / " + tag;
        }
        
        // Every optional view is reset before branching, so a holder reused from a live row does
        // not keep live views visible when it shows another type.
        liveIv.setVisibility(View.GONE);
        contentLl.setVisibility(View.VISIBLE);
        liveContentLl.setVisibility(View.GONE);
        liveBgIv.setVisibility(View.GONE);
        // Live rows show only the tag, without duration, and load the live badge through
        // ImageLoader rather than as a resource.
        if ("LIVE".equals(informationVo.infoType))
        {
            labelTv.setText(tags);
            ImageLoader.getInstance().displayImage(resId1, kindIv);
            // Only "1-PLAYING" swaps the normal content block for the live block; "2-READY" and
            // "3-END" keep the normal block and add a status image.
            if ("1-PLAYING".equals(informationVo.playStatus))
            {
                contentLl.setVisibility(View.GONE);
                liveContentLl.setVisibility(View.VISIBLE);
                liveBgIv.setVisibility(View.VISIBLE);
                liveTitleTv.setText(informationVo.infoTitle);
                liveLabelTv.setText(tags);
                liveTitleTv.setText(informationVo.infoTitle);
            }
            else if ("2-READY".equals(informationVo.playStatus))
            {
                liveIv.setVisibility(View.VISIBLE);
                liveIv.setImageResource(R.drawable.will_live);
            }
            else if ("3-END".equals(informationVo.playStatus))
            {
                liveIv.setVisibility(View.VISIBLE);
                liveIv.setImageResource(R.drawable.history_live);
            }
        }
        else if ("VIDEO".equals(informationVo.infoType))
        {
            labelTv.setText(labelStr);
            kindIv.setImageResource(R.drawable.vedio);
        }
        else if ("AUDIO".equals(informationVo.infoType))
        {
            labelTv.setText(labelStr);
            kindIv.setImageResource(R.drawable.audio);
        }
        
        mainRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (informationVo != null)
                {
                    
                    // The analytics event is sent before the type check, so it is still logged for
                    // types that later return without navigating.
                    HcHwaTools.onEvent("search_result_detail",
                        "查看搜索结果",
                        informationVo.infoId + "#" + informationVo.infoTitle);
                    
                    if (informationVo.infoType.equals("LIVE"))
                    {
                        // This cast requires the adapter's context to be a BaseActivity; otherwise
                        // the tap throws ClassCastException.
                        LiveProxy liveProxy = new LiveProxy((BaseActivity)SearchInfoAdapter.this.mContext, new Handler(), v);
                        liveProxy.toLiveBy(informationVo);
                    }
                    else
                    {
                        Intent intent;
                        if(informationVo.infoType.equals("VIDEO"))
                        {
                            intent = new Intent(mContext,MediaDetailActivity.class);
                        }
                        else if(informationVo.infoType.equals("AUDIO"))
                        {
                            intent = new Intent(mContext,AudioDetailActivity.class);
                        }
                        else
                        {
                            return;
                        }
                        
                        // The whole item travels in the intent under the key "informationVo". The
                        // transition then uses the fragment's search area height.
                        intent.putExtra("informationVo", informationVo);
                        ((BaseActivity)SearchInfoAdapter.this.mContext).startTranslationActivity((BaseActivity)SearchInfoAdapter.this.mContext, v, intent, mSearchFragment.getSearchAreaHeight());
                    }
                }
            }
        });
    }
}
