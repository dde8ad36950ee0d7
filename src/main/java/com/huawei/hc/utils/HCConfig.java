/*
 * Singleton that builds crash-log folder paths from one base folder: Commons.getLogsPath until
 * init replaces it with a fixed external-storage crash folder plus a bundle name. The getters only
 * append a fixed subfolder and create nothing.
 */
package com.huawei.hc.utils;

import android.os.Environment;

/**
 * Description : hchannel配置文件操作，用户获取崩溃日志路径
 */
public class HCConfig {

    private static HCConfig instance = new HCConfig();

    private String FILEPATH = Environment
            .getExternalStorageDirectory()
            + "/AcmeChannel" + "/HChannelCrash/";

    private String filePath = Commons.getLogsPath();


    public static HCConfig getInstance() {
        return instance;
    }

    /**
     * 初始化路径
     */
    public void init(String bundleName) {
        // FILEPATH ends in a slash, so bundleName becomes the last folder; a null bundleName is
        // appended as the text null.
        filePath = FILEPATH + bundleName;
    }

    /**
     * Get report log path
     */
    public String getReportPath() {
        return filePath + "/report2";
    }

    /**
     * Get catch log path
     */
    public String getCatchPath() {
        return filePath + "/catch";
    }

    /**
     * Get item image path
     */
    public String getItemImagePath() {
        return filePath + "/itemImage";
    }
}
