/*
 * Turns a byte count into a short string with two decimals, using the units Byte, K, M, G or T and
 * steps of 1024.
 */
package com.huawei.hwc.download.util;

/**
 * 文件工具类
 */
public class FileUtil {


    /**
     * 字节的转换
     *
     * @param size 字节file 的fileSize  long形式
     * @return 转换后的字符串  返回以T G M K Byte为单位
     */
    public static String formatFileSize(long size) {
        // Zero and negative sizes skip the branch below and are set to 0K afterwards.
        String fileSize = "";
        if (size > 0) {
            double kiloByte = size / 1024.0;
            double megaByte = kiloByte / 1024.0;
            double gigaByte = megaByte / 1024.0;
            double teraByte = gigaByte / 1024.0;
            // For size 500, kiloByte is about 0.49, so the raw count gives 500Byte. For 1,572,864,
            // megaByte is 1.5, which gives 1.50M. String.format uses the default locale, so the
            // decimal mark can vary.
            if (kiloByte < 1 && kiloByte > 0) {
                fileSize = size + "Byte";
            } else if (megaByte < 1) {
                //保留2位小数
                fileSize = String.format("%.2f", kiloByte) + "K";
            } else if (gigaByte < 1) {
                //保留2位小数
                fileSize = String.format("%.2f", megaByte) + "M";
            } else if (teraByte < 1) {
                //保留2位小数
                fileSize = String.format("%.2f", gigaByte) + "G";

            } else {
                //保留2位小数
                fileSize = String.format("%.2f", teraByte) + "T";
            }
        }
        if (size <= 0) {
            fileSize = "0K";
        }
        return fileSize;
    }
}
