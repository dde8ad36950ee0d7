package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.pm.Signature;

import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;

/**
 * Plugin signature utilities.
 */
public class SignatureUtils {
    /**
     * Reads the APK's signing certificates; returns null when it is unsigned or its files' signatures do not agree.
     */
    public static Signature[] collectCertificates(File apkFile) {
        // Certificates are read through the application context that PluginUtils holds.
        return Utils.collectCertificates(PluginUtils.getApplicationContext(), apkFile);
    }
}
