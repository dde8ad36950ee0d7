/*
 * Serializable value object holding one user's profile: identity and account, contact details,
 * organisation and role, status flags, points and creation data. Every field is public and a
 * String except the integer point count, and the class has no behaviour of its own, so any mapping
 * into it works directly on the fields.
 */
package com.huawei.hwc.entity;

import java.io.Serializable;

public class UserVo implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    public static final long serialVersionUID = 1L;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 用户账号
     */
    public String userAccount;
    /**
     * 用户名字
     */
    public String userName;
    /**
     * 用户昵称
     */
    public String nickname;

    /**
     * 电话
     */
    public String tel;
    /**
     * 手机
     */
    public String mobile;
    /**
     * 传真
     */
    public String fax;
    /**
     * 性别
     */
    public String gender;
    /**
     * 生日
     */
    public String birthday;
    /**
     * email地址
     */
    public String email;
    /**
     * 用户隶属组织
     */
    public String mcrId;
    /**
     * 用户在某组织中的角色
     */
    public String roleName;
    /**
     * 用户签名
     */
    public String userWord;
    /**
     * 用户头像
     */
    public String headImgId;
    /**
     * 用户日程所有者ID
     */
    public String ownerId;

    /**
     * 是否在线
     */

    public String activeStatus;
    //用户积分
    public int point;
    //用户创建时间
    public String createDate;

    public String company;  // 公司

    public String orgLastName;    // 所属组织末级名称

    public String org2ndName; // 所属组织次级名称

    public String job;    // 头衔

    /**
     * 用户状态标识
     */
    public String userStatus;


    /**
     * 用户操作状态标识
     */
    public String operStatus;

    public String createBy;
}
