/*
 * Item reference attached to messages, adding reply and comment identifiers and content to
 * InformationVo. It names the same table as InformationVo, but its added fields carry no
 * @DatabaseField, so they are not stored.
 */
package com.huawei.hwc.entity;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "table_information_vo")
public class MsgInformationVo extends InformationVo implements Serializable {
    /**
     * 预览图ID
     */
    public String previewImgId;
    /**
     * 这条消息（你想回复谁）的id
     */
    public String commentId;
    /**
     * 被回复者的nickname
     */
    public String nickname;
    /**
     * 被回复者回复时生成的replyId
     */
    public String replyId;
    /**
     * 回复（点赞）消息的id
     */
    public String replyUserId;
    /**
     * 评论或者回复的内容
     */
    public String content;

}
