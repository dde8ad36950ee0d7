/*
 * Carries one news item of an exhibition as a flat record of mutable fields with plain getters and
 * setters, and no logic of its own. Every string field is null and duration is 0 until set, so
 * callers must handle both. Three separate fields, infoTag, infoType and type, sit side by side
 * and are never compared or combined here. Likewise livePlayStatus and startNewsDate are raw
 * strings that this class does not parse or check.
 */
package com.huawei.hwc.entity.expo;

import java.io.Serializable;

/**
 * A news item of an exhibition (article, video, audio or live).
 */
public class ExpoInfoBean implements Serializable {

    private String newsId;
    private String newsTitle;
    private String newsImageId;
    private String description;
    private String startNewsDate;
    /**
     * Zero both before the setter runs and when the value really is zero, and nothing here tells
     * the two apart; negative values are stored as given.
     */
    private int duration;
    private String infoTag;
    private String infoType;
    private String type;
    private String livePlayStatus;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsImageId() {
        return newsImageId;
    }

    public void setNewsImageId(String newsImageId) {
        this.newsImageId = newsImageId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartNewsDate() {
        return startNewsDate;
    }

    public void setStartNewsDate(String startNewsDate) {
        this.startNewsDate = startNewsDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getInfoTag() {
        return infoTag;
    }

    public void setInfoTag(String infoTag) {
        this.infoTag = infoTag;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLivePlayStatus() {
        return livePlayStatus;
    }

    public void setLivePlayStatus(String livePlayStatus) {
        this.livePlayStatus = livePlayStatus;
    }
}
