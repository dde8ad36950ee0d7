/*
 * Adds a public permissions string for the user's role to the base user object.
 */
package com.huawei.hwc.Account.entity;

import com.huawei.hwc.entity.UserVo;

public class HWCUserVo extends UserVo {
    // VIP用户,普通用户
    public String permissions;
}
