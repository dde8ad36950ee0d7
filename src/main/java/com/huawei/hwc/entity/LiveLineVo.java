/*
 * Groups a user's hang-up flag and nickname with a live stream address and item id, as public
 * fields with no logic.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

public class LiveLineVo implements Serializable {

    /**
     * 用户是否挂线
     */
    public String isOrNo;
    /**
     * 用户昵称
     */
    public String nickname;
    /**
     * 直播地址
     */
    public String liveUrl;
    /**
     * 信息id
     */
    public String infoId;
}
