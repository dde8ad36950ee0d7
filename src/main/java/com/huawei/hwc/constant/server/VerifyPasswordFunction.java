/*
 * Inherits the account-creation keys; its FUNCTION_NAME hides create with validate.
 */
package com.huawei.hwc.constant.server;

/**
 * 验证密码
 * 任务请求输入参数封装
 */
public class VerifyPasswordFunction extends CreateAccountFunction {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "validate";

    public static final String KEY = "key";
}
