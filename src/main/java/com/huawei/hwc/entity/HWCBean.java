package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * app 与 客服 的 连接  （拼接url使用）
 */

public class HWCBean implements Serializable {

    /**
     * 客服连接地址
     */
    public String customerservice="";

}
