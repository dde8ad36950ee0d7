/*
 * Shows a ranked list of InformationVo items in a RecyclerView, with one footer row appended after
 * the data. getItemCount adds one for the footer and getItemViewType marks the last position as
 * type 1. onCreateViewHolder and onBindViewHolder branch on that type, so data rows get
 * lv_item_rank and the footer gets lv_hot_rank_footer. Each data row shows a rank, title, speaker,
 * play count, cover and type badge. A tap on the cover area opens either the live flow or the
 * audio or video detail screen, so the Context must be a BaseActivity.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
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

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.others.LiveProxy;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 排行榜列表adapter
 */
public class HotRankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InformationVo> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private int screenWidth;

    public HotRankListAdapter(Context context, List<InformationVo> infoList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The stored screen width, or 1080 when none is stored, gives each cover area a 16:9
        // height.
        screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        mData = infoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            final ViewHolder vh = new ViewHolder(mInflater.inflate(R.layout.lv_item_rank, viewGroup, false));
            return vh;
        } else {
            return new EndViewHolder(mInflater.inflate(R.layout.lv_hot_rank_footer, viewGroup, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, because getItemCount is the data size plus one.
        // With 5 items, position 5 is the footer and positions 0 to 4 are data.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // The footer needs no binding; its hint text font is set once, when its holder is built.
        if (position != getItemCount() - 1) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            final InformationVo info = mData.get(position);
            holder.setData(info);
            holder.titleTv.setText(info.infoTitle);
            // Rank numbers start at 2: position 0 shows "2" and position 4 shows "6".
            holder.topTitleTv.setText(String.valueOf(position + 2));
            if (info.speaker != null && !info.speaker.isEmpty()) {
                holder.speakerTv.setVisibility(View.VISIBLE);
                // Speaker text that contains a line break is turned into a styled span by
                // StringUtils; single-line text is set as it is.
                if (info.speaker.indexOf("\n") != -1) {
                    holder.speakerTv.setText(StringUtils.getSpanStringByNextLine(mContext, info.speaker));
                } else {
                    holder.speakerTv.setText(info.speaker);
                }
            } else {
                holder.speakerTv.setVisibility(View.GONE);
            }
            // The play count is inserted as text into the play_num1 string resource.
            holder.countTv.setText(mContext.getResources().getString(R.string.play_num1, String.valueOf(info.playNum)));

            ViewGroup.LayoutParams layoutParams = holder.infoRl.getLayoutParams();
            // Example: at the default width of 1080, this gives 1080 * 9 / 16 = 607 after integer
            // division.
            int h = screenWidth * 9 / 16;
            layoutParams.height = h;
            holder.infoRl.setLayoutParams(layoutParams);

            String coverPath = NetworkUrl.getImageUrl(info.smallImgId);
            ImageLoader.getInstance().displayImage(coverPath, holder.infoIv,
                    HwcApp.getInstance().getImageOptions());

            holder.titleTv.setText(info.infoTitle);

            String time = HCDateUtils.getFormatDuration(info.playDuration);
            String label = "";

            if (!TextUtils.isEmpty(info.tag)) {

                // Only the first tag before a comma is kept, trimmed and prefixed with label_sign.
                String tagList[] = info.tag.split(",");
                label = mContext.getResources().getString(R.string.label_sign) + tagList[0].trim();
            }

            String playStatus = time;

            // With a tag, the status reads label + " / " + duration; without one, it is the
            // duration alone.
            if (!TextUtils.isEmpty(label)) {
                playStatus = label + " / " + time;
            }

            // LIVE rows show only the tag label plus a live badge whose image follows playStatus.
            // VIDEO and AUDIO rows show the label with the duration and hide the badge.
            if ("LIVE".equals(info.infoType)) {

                holder.labelTv.setText(label);
                holder.kindIv.setImageResource(R.drawable.live);
                holder.liveIv.setVisibility(View.VISIBLE);

                // The badge width in dp is 41 for the playing image and 51 for the ended image,
                // the ready image and any other status. dip2px converts it to pixels for the
                // layout.
                int width = 51;

                if ("3-END".equals(info.playStatus)) {

                    holder.liveIv.setImageResource(R.drawable.history_live);

                } else if ("1-PLAYING".equals(info.playStatus)) {

                    holder.liveIv.setImageResource(R.drawable.living);
                    width = 41;

                } else if ("2-READY".equals(info.playStatus)) {

                    holder.liveIv.setImageResource(R.drawable.will_live);

                }

                ViewGroup.LayoutParams liveLp = holder.liveIv.getLayoutParams();
                liveLp.width = HCAppUtils.dip2px(mContext, width);
                holder.liveIv.setLayoutParams(liveLp);

            } else if ("VIDEO".equals(info.infoType)) {
                holder.labelTv.setText(playStatus);
                holder.kindIv.setImageResource(R.drawable.vedio);
                holder.liveIv.setVisibility(View.GONE);
            } else if ("AUDIO".equals(info.infoType)) {
                holder.labelTv.setText(playStatus);
                holder.kindIv.setImageResource(R.drawable.audio);
                holder.liveIv.setVisibility(View.GONE);
            }

            // The listener captures this position's info, so each rebind replaces it with a
            // listener for the new item.
            holder.infoRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info != null) {
                        if ("LIVE".equals(info.infoType)) {
                            // Live items go to LiveProxy with a new Handler and the tapped view,
                            // not to the detail screens.
                            LiveProxy proxy = new LiveProxy((BaseActivity) mContext, new Handler(), v);
                            proxy.toLiveBy(info);
                        } else {
                            Intent intent = null;
                            if ("VIDEO".equals(info.infoType)) {
                                intent = new Intent(mContext, MediaDetailActivity.class);
                            } else if ("AUDIO".equals(info.infoType)) {
                                intent = new Intent(mContext, AudioDetailActivity.class);
                            } else {
                                // Types other than LIVE, VIDEO or AUDIO do nothing on tap.
                                return;
                            }
                            intent.putExtra("informationVo", info);
                            ((BaseActivity) mContext).startTranslationActivity(((BaseActivity) mContext), v, intent, ((BaseActivity) mContext).getMainTitleHight());
                        }
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, including the footer.
        return position;
    }

    @Override
    public int getItemCount() {
        // mData must be non-null. An empty list still gives one row, the footer.
        return mData.size() + 1;
    }

    class EndViewHolder extends RecyclerView.ViewHolder {

        public EndViewHolder(View view) {
            super(view);
            TextView topTitleTv = (TextView) view.findViewById(R.id.xlistview_footer_hint_textview);
            topTitleTv.setTypeface(HwcApp.getInstance().typeface);
        }
    }

    /**
     * Holds a data row's views. setData keeps the bound item, and the rank text uses the app
     * typeface.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout infoRl;
        ImageView infoIv;
        ImageView liveIv;
        TextView titleTv;
        TextView labelTv;
        ImageView kindIv;
        TextView topTitleTv;
        TextView countTv;
        TextView speakerTv;
        InformationVo info;

        public ViewHolder(View view) {
            super(view);
            infoRl = (RelativeLayout) view.findViewById(R.id.info_rl);
            infoIv = (ImageView) view.findViewById(R.id.info_iv);
            liveIv = (ImageView) view.findViewById(R.id.live_iv);
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            labelTv = (TextView) view.findViewById(R.id.label_tv);
            kindIv = (ImageView) view.findViewById(R.id.kind_iv);
            topTitleTv = (TextView) view.findViewById(R.id.top_title_tv);
            topTitleTv.setTypeface(HwcApp.getInstance().typeface);
            countTv = (TextView) view.findViewById(R.id.count_tv);
            speakerTv = (TextView) view.findViewById(R.id.speaker_tv);
        }

        public void setData(InformationVo data) {
            info = data;
        }
    }
}
