package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * 讨论区（聊天区域）回复人信息
 */
public class ChatMsgVo implements Serializable {
    /**给哪一个评论信息回复的id*/
    public String chatId;
    /**回复人Id*/
    public String userId;
    /**回复人姓名*/
    public String personName;
    /**回复人头像*/
    public String logoId;
    /**回复人发布时间*/
    public String publishTime;
    /**回复内容*/
    public String msg;

}
