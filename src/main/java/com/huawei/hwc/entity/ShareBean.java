/*
 * Share payload fields; shareUrl starts as "" while the others start null.
 */
package com.huawei.hwc.entity;

public class ShareBean {

    public String shareUrl = "";
    public String sharePicUrl;
    public String shareTitle;
    public String description;
    public String webType;
    public String infoId;

}
