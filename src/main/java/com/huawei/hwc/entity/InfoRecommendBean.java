/*
 * Holds one recommendation payload in three independent slots: a FeedVideo block, a single
 * InformationBean in exclusive and a list of InformationBean items in intelligent. Nothing links
 * or validates them, so each slot may be null until its setter runs.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

public class InfoRecommendBean implements Serializable {
    /**
     * 专题精选
     */
    private FeedVideo feedVideo;//专题精选
    /**
     * 喜欢榜单
     */
    private InformationBean exclusive;//喜欢榜单
    /**
     * 推荐
     */
    private List<InformationBean> intelligent;

    /**
     * The list is returned and stored by reference, so a change made through the getter's result
     * is seen by this bean.
     */
    public List<InformationBean> getIntelligent() {
        return intelligent;
    }

    public void setIntelligent(List<InformationBean> intelligent) {
        this.intelligent = intelligent;
    }

    public FeedVideo getFeedVideo() {
        return feedVideo;
    }

    public void setFeedVideo(FeedVideo feedVideo) {
        this.feedVideo = feedVideo;
    }

    public InformationBean getExclusive() {
        return exclusive;
    }

    public void setExclusive(InformationBean exclusive) {
        this.exclusive = exclusive;
    }

    //专题精选
    public class FeedVideo implements Serializable {
        /**
         * FeedVideo is an inner, non-static class, so creating one in Java code needs an enclosing
         * InfoRecommendBean instance; type is a plain string carried beside topic and htmlVideo.
         */
        private String type;
        private Feed1 topic;
        private Feed2 htmlVideo;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Feed1 getTopic() {
            return topic;
        }

        public void setTopic(Feed1 topic) {
            this.topic = topic;
        }

        public Feed2 getHtmlVideo() {
            return htmlVideo;
        }

        public void setHtmlVideo(Feed2 htmlVideo) {
            this.htmlVideo = htmlVideo;
        }
    }
}
