/*
 * Search result holder with infoList of SearchInfoBean entries, channelList of ChannelBean entries
 * and lowInfoCount starting at 0. SearchInfoBean is an inner, non-static, serializable class.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

public class NewSearchInfoBean implements Serializable {
    public static final long serialVersionUID = 1L;
    public int lowInfoCount = 0;
    public List<SearchInfoBean> infoList;
    public List<ChannelBean> channelList;

    public class SearchInfoBean implements Serializable {
        public String lang;
        public String type;
        public String beginTime;
        public String infoTitle;
        public String infoType;
        public String infoId;
        public String smallImgId;
        public String livePlayStatus;
        public String tag;
        public int playDuration;
        public String topicDesc;
        public String topicUrl;
    }
}
