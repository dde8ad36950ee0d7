/*
 * Serializable upgrade record holding an id, a version name, descriptions in two languages, a
 * numeric version code, a string force-update flag and a creation date.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * 版本升级Bean
 */

public class HCVersionVo implements Serializable{

    /**
     * ID
     */
    public int id;

    /**
     * 升级版本
     */
    public String name;

    /**
     * 新功能描述
     */
    public String desc;

    /**
     * 英文描述
     */
    public String descEn;

    /**
     * 版本号
     */
    public int code;

    /**
     * 是否强制更新(通过升级接口)
     */
    public String isForce;

    /**
     * 创建时间
     */
    public String createDate;

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    public static final long serialVersionUID = 1L;
}
