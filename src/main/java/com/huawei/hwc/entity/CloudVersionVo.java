/*
 * Serializable version record holding a package type, English and Chinese update and version
 * texts, and a directory number.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * 版本信息bean
 */

public class CloudVersionVo implements Serializable {
    /**
     * 压缩包类型  低 0 高 1
     */
    public String status;
    public String updateInfoEn;
    public String updateInfoZh;
    public String versionInfoEn;
    public String versionInfoZh;
    /**
     * 目录对应编号
     */
    public int bundleId;

}
