/*
 * Feeds a RecyclerView with TopicInfo cards, each a square 40% of the stored screen width.
 * onCreateViewHolder sizes the inflated view, and onBindViewHolder loads the card image and title
 * and attaches a click listener. A click opens TopicDetailsActivity with the topic's URL, name,
 * share picture, id and description as extras, then logs an analytics event.
 */
package com.huawei.hwc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.TopicDetailsActivity;
import com.huawei.hwc.entity.TopicInfo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopIcRVAdapter extends RecyclerView.Adapter<TopIcRVAdapter.MyViewHolder> {


    private static final String TAG = "yw";
    Activity mContext;
    LayoutInflater mInflater;
    List<TopicInfo> topicInfos;

    /**
     * Read once for each adapter instance during field initialisation, with 1080 as the default
     * when no width has been stored.
     */
    private int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);

    public TopIcRVAdapter(Activity context, List<TopicInfo> topicInfos) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.topicInfos = topicInfos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.topic_rv_item, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Width and height come from the same product, so the card is square: 1080 * 0.4 = 432
        // pixels, and the int cast truncates any fraction.
        layoutParams.width = (int) (screenWidth * 0.4);
        layoutParams.height = (int) (screenWidth * 0.4);
        view.setLayoutParams(layoutParams);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final TopicInfo topicVo = topicInfos.get(position);

        // The card image prefers the TopicEdmFx id and falls back to TopicEdm when that is null or
        // empty.
        String topicEdm = topicVo.getTopicEdmFx();
        if (TextUtils.isEmpty(topicVo.getTopicEdmFx())) {
            topicEdm = topicVo.getTopicEdm();
        }

        String imageUrl = NetworkUrl.getImageUrl(topicEdm);
        ImageLoader.getInstance().displayImage(imageUrl, holder.infoIv, HwcApp.getInstance().getImageOptions());

        holder.title.setText(topicVo.getTopicName());
        holder.infoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicVo != null) {
                    Intent intent = new Intent(mContext, TopicDetailsActivity.class);
                    intent.putExtra("h5Url", topicVo.getTopicUrl());
                    intent.putExtra("title", topicVo.getTopicName());
                    // The share picture is always built from TopicEdm through getImageUrlUnLogin,
                    // so it can differ from the image shown on the card.
                    String topicEdm = NetworkUrl.getImageUrlUnLogin(topicVo.getTopicEdm());
                    intent.putExtra("sharePicUrl", topicEdm);
                    intent.putExtra("infoId", topicVo.getTopicId());
                    intent.putExtra("description", topicVo.getTopicDesc());


                    mContext.startActivity(intent);
                    // The event is logged after startActivity is called, with the topic name as
                    // its detail.
                    HcHwaTools.onEvent("homepage_discovery_topic_detail", "查看专题详情", topicVo.getTopicName());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return topicInfos.size();
    }


    /**
     * Looks up the image and title views once for each inflated view, so binding only fills them
     * in.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView infoIv;
        TextView title;
        TopicInfo info;

        public MyViewHolder(View view) {
            super(view);
            infoIv = ((ImageView) view.findViewById(R.id.topic_iv));
            title = ((TextView) view.findViewById(R.id.topic_title));
        }

        public void setData(TopicInfo data) {
            this.info = data;

        }


    }
}
