package com.huawei.hwc.download.util;

/**
 * 下载工具类
 */
public class EdmDownloadUtil {
}
