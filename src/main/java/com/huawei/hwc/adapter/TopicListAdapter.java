/*
 * Binds TopicVo items to a single background image whose height is set to 16:9 of the stored
 * screen width, then loads the picture from topicImageUrl through ImageLoader.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.adapter.base.CommonAdapter;
import com.huawei.hwc.adapter.base.ViewHolder;
import com.huawei.hwc.entity.TopicVo;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专题列表
 */
public class TopicListAdapter extends CommonAdapter<TopicVo> {


    private int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);

    public TopicListAdapter(Context context, List<TopicVo> data) {
        super(context, data);
    }

    @Override
    public int setLayoutID() {
        return R.layout.item_topic_list;
    }

    @Override
    protected void convert(int position, ViewHolder holder, TopicVo topicVo) {
        ImageView ivBackground = holder.getView(R.id.iv_background);
        ViewGroup.LayoutParams layoutParams = ivBackground.getLayoutParams();
        // Integer division truncates: at the default width of 1080, 9720 / 16 gives a height of
        // 607.
        int itemHeight = screenWidth * 9 / 16;
        layoutParams.height = itemHeight;
        ivBackground.setLayoutParams(layoutParams);
        String imageUrl = NetworkUrl.getImageUrl(topicVo.topicImageUrl);
        ImageLoader.getInstance().displayImage(imageUrl, ivBackground, HwcApp.getInstance().getImageOptions());
    }
}
