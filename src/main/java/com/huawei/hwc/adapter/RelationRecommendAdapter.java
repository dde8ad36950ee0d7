/*
 * Binds up to five related media items into a RecyclerView of cards, each showing a thumbnail,
 * title, duration and a type badge. The constructor sizes the thumbnail from the screen's shorter
 * side, and each view holder applies that size when it is created. Tapping a card first notifies
 * the optional RecommendItemClickListener. Then, for VIDEO or AUDIO items only, it records an
 * analytics event, closes the current detail screen and opens the matching detail activity with
 * the item attached. The context passed to the constructor must be a BaseActivity, because it is
 * cast to one.
 */
package com.huawei.hwc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.AppManager;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.media.AudioDetailActivity;
import com.huawei.hwc.activity.media.MediaDetailActivity;
import com.huawei.hwc.entity.InformationVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 媒体详情页-相关推荐
 */
public class RelationRecommendAdapter extends RecyclerView.Adapter<RelationRecommendAdapter.MyViewHolder> {
    /**
     * The drawable URIs carry the drawables' resource ids.
     */
    private String resId = "drawable://" + R.drawable.item_icon_default;
    private String resIdlive = "drawable://" + R.drawable.type_live_badge;
    private String resIdvedio = "drawable://" + R.drawable.type_video_badge;
    private String resIdsmal = "drawable://" + R.drawable.type_audio_small;
    /**
     * Backing list; only its first five entries are ever shown.
     */
    List<InformationVo> itemList;

    Activity mContext;
    private RecommendItemClickListener itemClickListener;
    LayoutInflater mInflater;
    int itemW, itemH;
    /**
     * Id and title of the item whose page hosts this list; they are appended to the analytics
     * payload after the clicked item's own id and title.
     */
    String infoId, infoTilte;

    public RelationRecommendAdapter(Context context, List<InformationVo> list, String infoId, String infoTilte) {
        this.mContext = (BaseActivity)context;

        mInflater = LayoutInflater.from(context);
        this.itemList = list;
        this.infoId = infoId;
        this.infoTilte = infoTilte;
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)HwcApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // Thumbnail width is the shorter screen side divided by 2.75 and truncated; for example, a
        // 1080x1920 screen gives 1080 / 2.75 = 392.7, so 392.
        itemW = (int)((width < height ? width : height) / 2.75);
        // Integer division runs before the multiply, so 392 / 16 = 24 and the height is 216 rather
        // than 220.5; the ratio is only close to 16:9.
        itemH = itemW / 16 * 9;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.media_commend_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final InformationVo info = itemList.get(position);
        holder.setData(info);

        holder.tv_name.setText(info.infoTitle);
        // A null type is replaced in the item itself, so the equals calls here and in the click
        // handler cannot throw on it.
        if (info.infoType == null) {
            info.infoType = "";
        }
        if (info.infoType.equals("LIVE")) {
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setText(HCDateUtils.getFormatDuration(info.playDuration));
            holder.tv_time.setVisibility(View.VISIBLE);
        }
        // AUDIO and LIVE get their own badges; every other type, including the empty one, gets the
        // video badge.
        if (info.infoType.equals("AUDIO")) {
            ImageLoader.getInstance().displayImage(resIdsmal, holder.media_icon);
        } else if ("LIVE".equals(info.infoType)) {
            ImageLoader.getInstance().displayImage(resIdlive, holder.media_icon);
        } else {
            ImageLoader.getInstance().displayImage(resIdvedio, holder.media_icon);
        }
        String imageUrl = NetworkUrl.getImageUrl(info.smallImgId);
        ImageLoader.getInstance().displayImage(imageUrl, holder.iv_icon, HwcApp.getInstance().getImageOptions());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(info);
                }
                // Only VIDEO and AUDIO open a page; any other type returns after the listener has
                // already been notified, so nothing is finished or launched.
                Intent intent;
                if (info.infoType.equals("VIDEO")) {
                    intent = new Intent(mContext, MediaDetailActivity.class);
                    HcHwaTools.onEvent("article_recommend", "\u67e5\u770b\u76f8\u5173\u8d44\u8baf",
                            info.infoId + "#" + info.infoTitle + "#" + infoId + "#" + infoTilte);
                } else if (info.infoType.equals("AUDIO")) {
                    intent = new Intent(mContext, AudioDetailActivity.class);
                    //来源于切换相关资讯标识
                    intent.putExtra("is_from_recommend", true);
                    HcHwaTools.onEvent("article_recommend", "\u67e5\u770b\u76f8\u5173\u8d44\u8baf",
                            info.infoId + "#" + info.infoTitle + "#" + infoId + "#" + infoTilte);
                } else {
                    return;
                }
                intent.putExtra("informationVo", info);
                // The current screen is closed before the new one starts. From an audio page,
                // AppManager is asked to finish AudioDetailActivity instead of calling finish
                // directly.
                if (mContext instanceof AudioDetailActivity) {
                    AppManager.getAppManager().finishActivity(AudioDetailActivity.class);
                } else {
                    mContext.finish();
                }

                ((BaseActivity)mContext).startTraslationAndAlphaActivityFromBotoom((BaseActivity)mContext, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the list at five rows: 3 items give 3 rows, 8 items give 5.
        return (itemList.size() <= 5) ? itemList.size() : 5;
    }

    public void setItemClickListener(RecommendItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        //详情页大图片
        ImageView iv_icon;
        ImageView media_icon;
        //列表详情名称
        TextView tv_name;
        //时间
        TextView tv_time;
        //单个item
        View itemLayout;

        //当前对象
        InformationVo info;

        public MyViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            tv_name = (TextView)view.findViewById(R.id.item_name);
            tv_time = (TextView)view.findViewById(R.id.item_time);
            media_icon = (ImageView)view.findViewById(R.id.media_icon);
            iv_icon = (ImageView)view.findViewById(R.id.item_icon);
            // Shows the default icon in a new holder until onBindViewHolder loads the real image.
            ImageLoader.getInstance().displayImage(resId, iv_icon);
            // The item layout must place the thumbnail inside a RelativeLayout, or this cast
            // fails.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)iv_icon.getLayoutParams();
            rl.width = itemW;
            rl.height = itemH;
            iv_icon.setLayoutParams(rl);

        }

        public void setData(InformationVo data) {
            this.info = data;
        }
    }

    public interface RecommendItemClickListener {
        public void onClick(InformationVo info);
    }
}
