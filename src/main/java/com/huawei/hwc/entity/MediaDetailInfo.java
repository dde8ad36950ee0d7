/*
 * Extends InformationVo with detail-page data: descriptions and titles per language, a play URL
 * list, counters kept as strings, like, reminder and favorite flags, a tag list and similar items.
 * initMediaDetailDefData fills blank counters with "0", so each counter holds text after the call.
 * getInfoStatusByCurLangue picks between the two inherited status fields.
 */
package com.huawei.hwc.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class MediaDetailInfo extends InformationVo implements Serializable {
    /*--------------docId 点赞量 播放量 -----------*/
    public String infoDesc;
    public String infoDescCn;
    public String infoDescEn;
    /**
     * Play url list
     */
    public List<PlayUrlListEntity> playUrlList;
    /**
     * Like count
     */
    public String likeCount;
    public String infoTitleCn;
    public String infoTitleEn;
    /**
     * Play count
     */
    public String playCount;
    /**
     * 是否已点赞
     */
    public boolean hasLike;
    /*---------------------直播时距数据----------------*/
    public String liveHistoryStatus;//直播历史点播状态
    /*-------------------直播时预览图ID------------------*/
    public String previewImgId;//直播预览图ID
    public String previewImgIdEn;//直播预览图ID
    public String playUrlEn;//live stream for users outside China
    public String previewImgIdCn;//直播预览图ID
    public String smallImgIdCn;
    public String smallImgIdEn;
    public String shareCount;
    /**
     * 音频格式；当 type 为 5 时有值
     */
    public String mediaAudio;
    public boolean hasSetReminder;
    public String showStatus;
    /**
     * The Tag list.
     */
    public List<TagListEntity> tagList;
    public String commentCount;
    /**
     * Holds base InformationVo items, not detail objects.
     */
    public List<InformationVo> similarInfoList;
    public boolean hasFavorite;
    public String favoriteCount;

    /**
     * TextUtils.isEmpty treats null and empty alike, and only blank counters change: "12" stays
     * "12", while null or "" becomes "0". Values are not checked to be numeric.
     */
    public void initMediaDetailDefData() {
        if (TextUtils.isEmpty(likeCount)) {
            likeCount = "0";
        }

        if (TextUtils.isEmpty(playCount)) {
            playCount = "0";
        }

        if (TextUtils.isEmpty(shareCount)) {
            shareCount = "0";
        }

        if (TextUtils.isEmpty(favoriteCount)) {
            favoriteCount = "0";
        }

        if (TextUtils.isEmpty(commentCount)) {
            commentCount = "0";
        }
    }


    /**
     * true returns infoStatus and false returns infoStatusEn, with no fallback, so a missing
     * English status yields null.
     */
    public String getInfoStatusByCurLangue(boolean isChinese) {
        return isChinese ? infoStatus : infoStatusEn;
    }

    /**
     * The type Tag list entity.
     */
    public static class TagListEntity implements Serializable {
        /**
         * Tag id
         */
        public String tagId;
        /**
         * Tag name
         */
        public String tagName;
    }

    /**
     * 播放地址
     */
    public static class PlayUrlListEntity implements Serializable {
        /**
         * URL
         */
        public String url;
        /**
         * 类型：1 标清 0 通用 2 高清
         */
        public String type;
    }
}
