/*
 * Its FUNCTION_NAME hides the inherited one. ModifyPwdFunction.FUNCTION_NAME gives modify, while
 * CreateAccountFunction.FUNCTION_NAME stays create.
 */
package com.huawei.hwc.constant.server;

/**
 * 修改密码（联合门户）
 * 任务请求输入参数封装
 */
public class ModifyPwdFunction extends CreateAccountFunction {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "modify";

    public static final String IN_OLD_PWD = "oldPassword";
    public static final String IN_NEW_PWD = "password";

}
