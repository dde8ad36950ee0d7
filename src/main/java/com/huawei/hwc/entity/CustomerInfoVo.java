package com.huawei.hwc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 所有账户信息接口
 */
public class CustomerInfoVo implements Serializable {
    /**
     * 用户Id
     */
    public String accountId;
    /**
     * 用户账号
     */
    public String accountName;
    /**
     * 账号列表
     */
    public List<AcountVo> accounts;
    /**
     * 头像Id
     */
    public String headImgId;
    /**
     * logo 数据库id
     */
    public String logoId;
    /**
     * MCRId
     */
    public String mcrId;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 职位
     */
    public String job;
    /**
     * 客户(姓名)
     */
    public String userName;
    /**
     * 性别 F 女 M男 其它 不要性别标识
     */
    public String gender;
    /**
     * 绑定电话
     */
    public String mobile;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 公司名称
     */
    public String company;

    /**
     * 开关状态
     */
    public String openStatus;

}
