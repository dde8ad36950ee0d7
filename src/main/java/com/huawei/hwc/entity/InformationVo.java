/*
 * Base record for content items, mapped by ORMLite to table_information_vo with infoId as the
 * primary key. Only fields annotated with @DatabaseField are columns; the rest exist in memory
 * only. Equality is by infoId and reaches across subclasses, because equals tests instanceof
 * InformationVo.
 */
package com.huawei.hwc.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "table_information_vo")
public class InformationVo implements Serializable {

    public static final String INFO_ID_FIELD = "infoId";
    public static final String PUBLISH_TIME_ID_FIELD = "publishTime";

    public static final String SHOW_TYPE_FIELD = "show_type";
    public static final long serialVersionUID = 1L;
    /**
     * infoId is the id column, so it identifies the row; two objects with the same infoId map to
     * the same row.
     */
    @DatabaseField(columnName = INFO_ID_FIELD, id = true)
    public String infoId; //id
    @DatabaseField
    public String infoType; //type
    @DatabaseField
    public String infoTitle; // 标题
    @DatabaseField(columnName = PUBLISH_TIME_ID_FIELD)
    public String publishTime; //发布时间
    @DatabaseField
    public String infoStatus; //状态
    @DatabaseField
    public String infoStatusEn; //Enstatus
    @DatabaseField
    public String smallImgId;//  string 信息短图片ID
    @DatabaseField
    public String tag;          //专题类型
    @DatabaseField
    public String playUrl;//视频播放地址
    @DatabaseField
    public String beginTime;//直播开始时间
    @DatabaseField
    public String endTime;//直播结束时间
    @DatabaseField
    public String playStatus;//直播状态
    @DatabaseField
    public int playDuration;//播放时长
    public long playNum;//播放次数
    /**
     * kind is stored under the column name show_type, not under its field name.
     */
    @DatabaseField(columnName = SHOW_TYPE_FIELD)
    public int kind;//显示样式
    public boolean isNewDate; //是否换日期显示

    public String enPlayUrl;//视频播放地址
    public String enPlayUrlEn;//视频播放地址Enplayurl
    public String cullImgId;  //方图ID (直播图片 id)
    public String squareImgId;//信息封面方图图片 ID
    public String blurImgId;  //模糊图片 id
    public String uri;//专题跳转类型
    public String type;//专題跳轉路徑
    public String speaker;//演讲人
    public String showDate;    //展示的日期标题(遗留问题)
    public String labelTime = ""; //自定义虚拟标签时间
    public String virDateTime; //添加日期标题(日期格式字符串)
    public String topFlag;//是否置顶 1:是;0:否;      0/1
    public String draftContent;//草稿，当前仅同事圈使用      String
    public String favoriteTime;
    public String topicIntro;
    public String internalSwitch;
    public String abroadSwitch;
    public String bannarDocId;
    public String isShared;

    /**
     * Compares infoId only. An object whose infoId is null equals no object, and a subclass
     * instance with the same infoId equals a plain InformationVo.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof InformationVo) {
            InformationVo fivo = (InformationVo) o;
            return infoId != null ? infoId.equals(fivo.infoId) : false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the same constant for every instance, which stays consistent with equals
        // whatever infoId holds; hashed collections then rely on equals to tell items apart.
        return 1;
    }
}
