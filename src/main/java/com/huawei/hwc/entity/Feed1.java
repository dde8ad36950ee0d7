/*
 * Serializable pair of a topic cover and a list of InformationBean videos, with a getter and
 * setter for each.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

public class Feed1  implements Serializable {

    /**
     * TopicCover is a private inner class that is not static, so its type can only be named inside
     * Feed1, and each cover holds a reference to the Feed1 that created it.
     */
    private  TopicCover topicCover;
    private List<InformationBean> topicVideo;

    public TopicCover getTopicCover() {
        return topicCover;
    }

    public void setTopicCover(TopicCover topicCover) {
        this.topicCover = topicCover;
    }

    public List<InformationBean> getTopicVideo() {
        return topicVideo;
    }

    public void setTopicVideo(List<InformationBean> topicVideo) {
        this.topicVideo = topicVideo;
    }

/**
 *
 * 热门专辑有关信息
 * **/
    private class TopicCover{
        /**
         * Holds the cover's id, title and image URL, each with a plain getter and setter.
         */
        private String coverId;
        private String coverTitle;
        private String coverImgUrl;

        public String getCoverId() {
            return coverId;
        }

        public void setCoverId(String coverId) {
            this.coverId = coverId;
        }

        public String getCoverTitle() {
            return coverTitle;
        }

        public void setCoverTitle(String coverTitle) {
            this.coverTitle = coverTitle;
        }

        public String getCoverImgUrl() {
            return coverImgUrl;
        }

        public void setCoverImgUrl(String coverImgUrl) {
            this.coverImgUrl = coverImgUrl;
        }
    }

}
