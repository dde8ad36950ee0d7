/*
 * Implements the logging library's encryption hook by delegating to IZipUtil.certificateEncrypt,
 * returning null if it throws, and maps the crash hook to exiting the app through AppManager.
 */
package com.huawei.hwc.utils;

import com.huawei.android.common.log.IEncryptLog;
import com.huawei.hc.utils.IZipUtil;
import com.huawei.hwc.activity.base.AppManager;

/**
 * Application level implementation of log encryption
 */
public class LogEncryptImpl implements IEncryptLog {
    @Override
    public byte[] encrypt(String plaintext) {
        byte[] bytes = null;
        try {
            bytes = IZipUtil.certificateEncrypt(plaintext);
        } catch (Exception e) {
            // ignore
        }
        return bytes;
    }

    @Override
    public void crash() {
        AppManager.getAppManager().exit();
    }
}
