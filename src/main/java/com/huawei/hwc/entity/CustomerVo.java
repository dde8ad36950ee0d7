/*
 * Serializable wrapper holding a single status string for contacting customer service.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

/**
 * 联系客服
 */
public class CustomerVo implements Serializable {
    public String status;
}
