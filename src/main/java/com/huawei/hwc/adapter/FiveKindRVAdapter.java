/*
 * Binds a horizontal list of media cards for live, video and audio items. onCreateViewHolder sizes
 * each card from the saved screen width. onBindViewHolder fills in the image, title and label from
 * an InformationVo and attaches a click handler that opens the item according to its infoType. The
 * context must be a BaseActivity, since the click handler casts it to open the next screen.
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

import com.huawei.hc.utils.HCDateUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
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

public class FiveKindRVAdapter extends RecyclerView.Adapter<FiveKindRVAdapter.MyViewHolder> {
    private static final String TAG = "yw";
    LayoutInflater mInflater;
    Activity mContext;
    List<InformationVo> itemList;
    /**
     * Read from HCSharedPreUtil under "screenWidth", falling back to 1080 when nothing is stored.
     */
    private int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);

    public FiveKindRVAdapter(Activity context, List<InformationVo> itemList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.kind_rv_item, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Cards are square, with a side of 40% of screenWidth truncated to int; for example, 1080
        // gives 432 px.
        double h = screenWidth * 0.4;
        layoutParams.width = (int) h;
        layoutParams.height = (int) h;
        itemView.setLayoutParams(layoutParams);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final InformationVo info = itemList.get(position);
        holder.setData(info);
        holder.titleTv.setText(info.infoTitle);
        String imgId;
        // The square image is preferred; smallImgId is used when squareImgId is null or empty.
        if (info.squareImgId != null && !info.squareImgId.isEmpty()) {
            imgId = info.squareImgId;
        } else {
            imgId = info.smallImgId;
        }
        String url = NetworkUrl.getImageUrl(imgId);
        ImageLoader.getInstance().displayImage(url, holder.infoIv, HwcApp.getInstance().getImageOptions());
        holder.titleTv.setText(info.infoTitle);
        String time = HCDateUtils.getFormatDuration(info.playDuration);
        String tag = "";

        // Only the first comma-separated tag is shown, trimmed and prefixed with label_sign; for
        // example, "AI, Cloud" gives label_sign + "AI".
        if (!TextUtils.isEmpty(info.tag)) {
            String[] list = info.tag.split(",");
            tag = mContext.getResources().getString(R.string.label_sign) + list[0].trim();
        }
        // The label is "tag / duration" when a tag exists, otherwise just the duration.
        String labelAndDuration = time;
        if (!TextUtils.isEmpty(tag)) {
            labelAndDuration = tag + " / " + time;
        }

        // Live cards show only the tag, without a duration. Any infoType other than LIVE, VIDEO or
        // AUDIO leaves the label and kind icon unchanged, including values left from an earlier
        // bind of a recycled holder.
        if ("LIVE".equals(info.infoType)) {
            holder.labelTv.setText(tag);
            holder.kindIv.setImageResource(R.drawable.live);
        } else if ("VIDEO".equals(info.infoType)) {
            holder.labelTv.setText(labelAndDuration);
            holder.kindIv.setImageResource(R.drawable.vedio);
        } else if ("AUDIO".equals(info.infoType)) {
            holder.labelTv.setText(labelAndDuration);
            holder.kindIv.setImageResource(R.drawable.audio);
        }
        // Live items open through LiveProxy with a new Handler. Video and audio open their detail
        // activity through BaseActivity.startTraslationActivityFromBotoom, with the item passed as
        // "informationVo". Other types do nothing.
        holder.mainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    if ("LIVE".equals(info.infoType)) {
                        LiveProxy proxy = new LiveProxy((BaseActivity) mContext, new Handler());
                        proxy.toLiveBy(info);
                    } else {
                        if ("VIDEO".equals(info.infoType)) {
                            Intent intent = new Intent(mContext, MediaDetailActivity.class);
                            intent.putExtra("informationVo", info);
                            ((BaseActivity) mContext).startTraslationActivityFromBotoom(mContext, intent);
                        } else if ("AUDIO".equals(info.infoType)) {
                            Intent intent = new Intent(mContext, AudioDetailActivity.class);
                            intent.putExtra("informationVo", info);
                            ((BaseActivity) mContext).startTraslationActivityFromBotoom(mContext, intent);
                        }
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Caches the card's child views so binding does not search the layout each time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainRl;
        ImageView infoIv;
        TextView titleTv;
        TextView labelTv;
        ImageView kindIv;
        InformationVo info;

        public MyViewHolder(View view) {
            super(view);
            mainRl = (RelativeLayout) view.findViewById(R.id.main_rl);
            infoIv = (ImageView) view.findViewById(R.id.info_iv);
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            labelTv = (TextView) view.findViewById(R.id.label_tv);
            kindIv = (ImageView) view.findViewById(R.id.kind_iv);
        }

        public void setData(InformationVo data) {
            this.info = data;
        }
    }

}
