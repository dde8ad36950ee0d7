package com.huawei.hwc.entity;

/**
 * 获取首页导航信息
 */
public class DownLoadHomePageVo {

    /**
     * 导航版本号
     */
    public String naviVersion;
    /**
     * 下载资源包Id
     */
    public String zipId;
    /**
     * 资源包名称
     */
    public String zipName;
    /**
     * 资源包大小
     */
    public String zipSize;
    /**
     * 版本号
     */
    public String version;
    /**
     * 压缩包类型
     */
    public String type;
    /**
     * 操作系统
     */
    public String os;
    /**
     * 描述
     */
    public String describe;
    /**
     * 语言
     */
    public String lang;
    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * 可下载具体 时间
     */
    public String showDate;

}
