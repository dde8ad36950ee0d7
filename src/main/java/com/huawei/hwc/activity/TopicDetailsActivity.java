package com.huawei.hwc.activity;

import com.huawei.hc.utils.HcHwaTools;

/**
 * A topic page: the H5 page of the "h5Url" extra under the topic's "title". The extras
 * "infoId", "description" and "sharePicUrl" describe the topic.
 */
public class TopicDetailsActivity extends WebViewActivity {

    @Override
    protected String getUrl() {
        // This page comes from "h5Url" instead of the "url" extra that WebViewActivity reads.
        return getIntent().getStringExtra("h5Url");
    }

    @Override
    protected void init() {
        super.init();
        // The event label is "infoId#title"; a missing extra appears as "null".
        HcHwaTools.onEvent("homepage_discovery_topic_detail", "查看专题详情",
                getIntent().getStringExtra("infoId") + "#" + getIntent().getStringExtra("title"));
    }
}
