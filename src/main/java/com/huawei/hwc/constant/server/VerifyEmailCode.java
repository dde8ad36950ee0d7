package com.huawei.hwc.constant.server;

/**
 * 验证邮箱 验证码（联合门户）
 * 任务请求输入参数封装
 */
public class VerifyEmailCode extends Function {
    /**
     * 方法名(目前使用英文)
     */
    public static final String FUNCTION_NAME = "register/UniportalEmailVerifyCode";
    /**
     * 身份标识
     */
    public static final String IDENTITY = "identity";
    /**
     * 验证码类型
     */
    public static final String CODETYPE = "codeType";
}
