package com.huawei.hwc.entity;

import java.util.List;

/**
 * 联系人集合
 */
public class CustomerListVo {
    /**
     * 联系人集合
     */
    public List<CustomerInfoVo> customerList;
}
