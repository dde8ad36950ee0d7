/*
 * Shows a list of InformationVo items as square RecyclerView cells, each side half the stored
 * screen width, with a cover image, a title, a kind icon chosen by infoType and a tag/duration
 * label. On click, a cell first logs an analytics event picked from the adapter's type and
 * infoPosition plus the clicked position. It then opens the item: LIVE items go through LiveProxy,
 * while VIDEO and AUDIO items start MediaDetailActivity or AudioDetailActivity with the item under
 * the extra "informationVo". The Activity passed in is cast to BaseActivity on click, so it must
 * be one.
 */
package com.huawei.hwc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectionRelationInfoAdapter extends RecyclerView.Adapter<SelectionRelationInfoAdapter.MyViewHolder> {
    /**
     * Read once per adapter from shared preferences, with 1080 as the fallback when nothing is
     * stored; it is used only to size the cells.
     */
    private int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
    private static final String TAG = "yw";
    Activity mContext;
    LayoutInflater mInflater;
    List<InformationVo> itemList;
    /**
     * Picks the analytics event family in activeHcHwaEvent; only the values 31, 32 and 4 produce
     * events.
     */
    private int type;
    /**
     * Read only when type is 4, where the values 0 and 1 choose the catalog group in the event
     * name.
     */
    private int infoPosition;

    /**
     * The list is kept by reference, so changes made to it later show only after this adapter is
     * notified.
     */
    public SelectionRelationInfoAdapter(Activity context, List<InformationVo> items, int type, int infoPosition) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.itemList = items;
        this.type = type;
        this.infoPosition = infoPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating against the parent with attachToRoot false gives the root view layout params
        // from the parent, which the next line needs to be non-null.
        View view = mInflater.inflate(R.layout.item_selection_relation_info, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The width is set first and then copied to the height, giving a square cell; with the
        // 1080 fallback each cell is 540 by 540 px.
        layoutParams.width = screenWidth / 2;
        layoutParams.height = layoutParams.width;
        view.setLayoutParams(layoutParams);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final InformationVo info = itemList.get(position);
        holder.setData(info);
        holder.titleTv.setText(info.infoTitle);
        // The square image is preferred, and cullImgId is used only when squareImgId is null or
        // empty; the chosen id is then turned into a full URL.
        String pic = info.squareImgId;
        if (TextUtils.isEmpty(pic)) {
            pic = info.cullImgId;
        }
        String url = NetworkUrl.getImageUrl(pic);
        LogUtils.i(TAG, "infoId=" + info.infoId + "title=" + info.infoTitle + " url=" + url);
        DisplayImageOptions options = HwcApp.getInstance().getImageOptions(true);
        ImageLoader.getInstance().displayImage(url, holder.infoIv, options);
        holder.titleTv.setText(info.infoTitle);
        String playDuration = HCDateUtils.getFormatDuration(info.playDuration);
        String tagName = "";
        // Only the first comma-separated tag is shown, trimmed and prefixed with the label_sign
        // string; for example, tag "news, tech" gives label_sign + "news".
        if (!TextUtils.isEmpty(info.tag)) {
            String[] split = info.tag.split(",");
            tagName = mContext.getResources().getString(R.string.label_sign) + split[0].trim();
        }
        // The label becomes "tag / duration" when a tag exists and otherwise the duration alone;
        // LIVE items skip this and show the tag text only.
        String labelText = playDuration;
        if (!TextUtils.isEmpty(tagName)) {
            labelText = tagName + " / " + playDuration;
        }
        if ("LIVE".equals(info.infoType)) {
            holder.labelTv.setText(tagName);
            holder.kindIv.setImageResource(R.drawable.live);
            holder.liveIv.setVisibility(View.VISIBLE);
            // The badge width in dp defaults to 51 and is 41 only for the playing status; a status
            // outside the three listed leaves the badge image unchanged but still gets width 51.
            int width = 51;
            if ("3-END".equals(info.playStatus)) {
                holder.liveIv.setImageResource(R.drawable.history_live);
            } else if ("1-PLAYING".equals(info.playStatus)) {
                holder.liveIv.setImageResource(R.drawable.living);
                width = 41;
            } else if ("2-READY".equals(info.playStatus)) {
                holder.liveIv.setImageResource(R.drawable.will_live);
            }
            ViewGroup.LayoutParams layoutParams = holder.liveIv.getLayoutParams();
            // Converted from dp to pixels for the display density before it is applied.
            layoutParams.width = HCAppUtils.dip2px(mContext, width);
            holder.liveIv.setLayoutParams(layoutParams);
        } else if ("VIDEO".equals(info.infoType)) {
            holder.labelTv.setText(labelText);
            holder.kindIv.setImageResource(R.drawable.vedio);
            holder.liveIv.setVisibility(View.GONE);
        } else if ("AUDIO".equals(info.infoType)) {
            holder.labelTv.setText(labelText);
            holder.kindIv.setImageResource(R.drawable.audio);
            holder.liveIv.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and replaces the one left from the holder's earlier
        // item, so the captured info and position belong to this binding.
        holder.mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    // The event is logged before navigation, so it is logged even for an infoType
                    // that then opens nothing.
                    activeHcHwaEvent(type, position, info);
                    if ("LIVE".equals(info.infoType)) {
                        // Handler() binds to the current thread's looper, which here is the UI
                        // thread because this runs inside a click callback.
                        LiveProxy liveProxy = new LiveProxy((BaseActivity) mContext, new Handler());
                        liveProxy.toLiveBy(info);
                    } else {
                        Intent intent = null;
                        if ("VIDEO".equals(info.infoType)) {
                            intent = new Intent(mContext, MediaDetailActivity.class);
                        } else if ("AUDIO".equals(info.infoType)) {
                            intent = new Intent(mContext, AudioDetailActivity.class);
                        } else {
                            // Any other infoType stops here, so no intent is built without a
                            // target class.
                            return;
                        }
                        // The item travels as an intent extra, which needs InformationVo to be
                        // Serializable or Parcelable for this overload to compile.
                        intent.putExtra("informationVo", info);
                        ((BaseActivity) mContext).startTraslationActivityFromBotoom(mContext, intent);
                    }
                }
            }
        });
    }

    /**
     * Maps (type, infoPosition, position) to a fixed event id and sends "infoId#infoTitle" as the
     * payload; for example, type 32 at position 2 logs "block_homepage_rank_3". Only positions 0
     * to 4 are logged, and any other position or type logs nothing.
     */
    private void activeHcHwaEvent(int type, int position, InformationVo info) {
        if (type == 31) {
            if (position == 0) {
                HcHwaTools.onEvent("block_homepage_audio_1", "查看第一个精选音频", info.infoId + "#" + info.infoTitle);
            } else if (position == 1) {
                HcHwaTools.onEvent("block_homepage_audio_2", "查看第二个精选音频", info.infoId + "#" + info.infoTitle);
            } else if (position == 2) {
                HcHwaTools.onEvent("block_homepage_audio_3", "查看第三个精选音频", info.infoId + "#" + info.infoTitle);
            } else if (position == 3) {
                HcHwaTools.onEvent("block_homepage_audio_4", "查看第四个精选音频", info.infoId + "#" + info.infoTitle);
            } else if (position == 4) {
                HcHwaTools.onEvent("block_homepage_audio_5", "查看第五个精选音频", info.infoId + "#" + info.infoTitle);
            }
        } else if (type == 32) {
            if (position == 0) {
                HcHwaTools.onEvent("block_homepage_rank_1", "查看第一个热门视频", info.infoId + "#" + info.infoTitle);
            } else if (position == 1) {
                HcHwaTools.onEvent("block_homepage_rank_2", "查看第二个热门视频", info.infoId + "#" + info.infoTitle);
            } else if (position == 2) {
                HcHwaTools.onEvent("block_homepage_rank_3", "查看第三个热门视频", info.infoId + "#" + info.infoTitle);
            } else if (position == 3) {
                HcHwaTools.onEvent("block_homepage_rank_4", "查看第四个热门视频", info.infoId + "#" + info.infoTitle);
            } else if (position == 4) {
                HcHwaTools.onEvent("block_homepage_rank_5", "查看第五个热门视频", info.infoId + "#" + info.infoTitle);
            }
        } else if (type == 4) {
            if (infoPosition == 0) {
                if (position == 0) {
                    HcHwaTools.onEvent("block_homepage_catalog_1_1", "查看精选分类1的第一个视频", info.infoId + "#" + info.infoTitle);
                } else if (position == 1) {
                    HcHwaTools.onEvent("block_homepage_catalog_1_2", "查看精选分类1的第二个视频", info.infoId + "#" + info.infoTitle);
                } else if (position == 2) {
                    HcHwaTools.onEvent("block_homepage_catalog_1_3", "查看精选分类1的第三个视频", info.infoId + "#" + info.infoTitle);
                } else if (position == 3) {
                    HcHwaTools.onEvent("block_homepage_catalog_1_4", "查看精选分类1的第四个视频", info.infoId + "#" + info.infoTitle);
                } else if (position == 4) {
                    HcHwaTools.onEvent("block_homepage_catalog_1_5", "查看精选分类1的第五个视频", info.infoId + "#" + info.infoTitle);
                }
            } else if (infoPosition == 1) {
                if (position == 0) {
                    HcHwaTools.onEvent("block_homepage_catalog_2_1", "查看精选分类2的第一个视频", info.infoId + "#" + info.infoTitle);
                } else if (position == 1) {
                    HcHwaTools.onEvent("block_homepage_catalog_2_2", "查看精选分类2的第二个视频", info.infoId + "#" + info.infoTitle);
                } else if (position == 2) {
                    HcHwaTools.onEvent("block_homepage_catalog_2_3", "查看精选分类2的第三个视频", info.infoId + "#" + info.infoTitle);
                } else if (position == 3) {
                    HcHwaTools.onEvent("block_homepage_catalog_2_4", "查看精选分类2的第四个视频", info.infoId + "#" + info.infoTitle);
                } else if (position == 4) {
                    HcHwaTools.onEvent("block_homepage_catalog_2_5", "查看精选分类2的第五个视频", info.infoId + "#" + info.infoTitle);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the held list, so that list must be non-null.
        return itemList.size();
    }

    /**
     * Caches the cell's child views, looked up once per inflated view so later binds avoid
     * repeated findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainRl;
        RelativeLayout infoRl;
        ImageView infoIv;
        ImageView liveIv;
        TextView titleTv;
        TextView labelTv;
        /**
         * Set on each bind through setData; the click handling uses the captured local variable
         * instead.
         */
        InformationVo info;
        ImageView kindIv;

        public MyViewHolder(View view) {
            super(view);
            mainRl = (RelativeLayout) view.findViewById(R.id.main_rl);
            infoRl = (RelativeLayout) view.findViewById(R.id.info_rl);
            infoIv = (ImageView) view.findViewById(R.id.info_iv);
            liveIv = (ImageView) view.findViewById(R.id.live_iv);
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            labelTv = (TextView) view.findViewById(R.id.label_tv);
            kindIv = (ImageView) view.findViewById(R.id.kind_iv);
        }

        public void setData(InformationVo info) {
            this.info = info;
        }
    }
}
