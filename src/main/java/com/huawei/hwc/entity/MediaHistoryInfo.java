/*
 * Play-history record stored by ORMLite in table_media_history_vo, reusing the InformationVo
 * columns plus playback position and play time. An entry is built from an item and refreshed with
 * updateInfo, updatePlayDate stamps the time and setCurrentPosition records the position. exsit is
 * not persisted.
 */
package com.huawei.hwc.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "table_media_history_vo")
public class MediaHistoryInfo extends InformationVo {

    public static final String CURRENT_POSITION_FIELD = "currentPosition";
    public static final String PLAY_DATE_FIELD ="playDate";
    @DatabaseField(columnName = CURRENT_POSITION_FIELD)
    public long currentPosition; //播放位置
    @DatabaseField(columnName = PLAY_DATE_FIELD)
    public long playDate; //播放时间
    public boolean exsit;  //为true，表示判断是否存在

    public MediaHistoryInfo() {
    }

    /**
     * Copies twelve item fields from vo, and vo must not be null. kind, infoStatusEn and the
     * unpersisted fields keep their defaults.
     */
    public MediaHistoryInfo(InformationVo vo) {
        this.infoId = vo.infoId;
        this.infoType = vo.infoType;
        this.infoTitle = vo.infoTitle;
        this.publishTime = vo.publishTime;
        this.infoStatus = vo.infoStatus;
        this.smallImgId = vo.smallImgId;
        this.playUrl = vo.playUrl;
        this.playDuration = vo.playDuration;
        this.beginTime = vo.beginTime;
        this.endTime = vo.endTime;
        this.playStatus = vo.playStatus;
        this.tag = vo.tag;
    }

    /**
     * Copies the same twelve fields as the constructor and leaves currentPosition and playDate as
     * they were, so an entry keeps its stored position when its item data is refreshed.
     */
    public void updateInfo(InformationVo vo) {
        this.infoId = vo.infoId;
        this.infoType = vo.infoType;
        this.infoTitle = vo.infoTitle;
        this.publishTime = vo.publishTime;
        this.infoStatus = vo.infoStatus;
        this.smallImgId = vo.smallImgId;
        this.playUrl = vo.playUrl;
        this.playDuration = vo.playDuration;
        this.beginTime = vo.beginTime;
        this.endTime = vo.endTime;
        this.playStatus = vo.playStatus;
        this.tag = vo.tag;
    }

    public void updatePlayDate(){
        // Stores the current wall-clock time in milliseconds since the epoch.
        this.playDate = new Date().getTime();
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }
}
