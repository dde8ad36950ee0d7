/*
 * Declares only a logging tag constant and no methods.
 */
package com.huawei.hwc.utils;

/**
 * Description:文件处理工具类
 */
public class FileZipUtil {
    private static String TAG = "FileZipUtil";
}
