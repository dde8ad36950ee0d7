package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.pm.Signature;

import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;
import com.huawei.hae.mcloud.rt.utils.Utils;

import java.io.File;

/**
 * 插件签名工具。
 */
public class SignatureUtils {
    /**
     * 读取APK的签名证书；未签名或各文件签名不一致时返回null。
     */
    public static Signature[] collectCertificates(File apkFile) {
        return Utils.collectCertificates(PluginUtils.getApplicationContext(), apkFile);
    }
}
