/*
 * Uploads a local file to NetworkUrl.UPLOAD_FILE_URL through EdmUploadUtil. A ".jpeg" file is
 * first converted with PictureUtil.jpeg2Jpg, and the converted file's path is sent instead.
 * uploadLog sends with sendAsy and does not route the callback to the UI thread. upload adds the
 * WebView cookie for the check-version URL as a Cookie header and sends with send().
 */
package com.huawei.hwc.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.huawei.hc.utils.PictureUtil;

import java.io.File;

/**
 * 上传工具类
 * */
public final class UploadImageUtil {


    /** 上传文件 */
    public static void uploadLog(String filePath, EdmUploadUtil.EDMCallBack callBack) {
        if (!TextUtils.isEmpty(filePath)) {
            // The suffix check is case-sensitive, so "a.JPEG" is sent without conversion.
            if(filePath.endsWith(".jpeg")) {
                File file = PictureUtil.jpeg2Jpg(filePath);
                filePath = file.getAbsolutePath();
            }


            // Nothing is sent for a null or empty path, either as given or after conversion.
            if(!TextUtils.isEmpty(filePath)){
                String requestURL = NetworkUrl.UPLOAD_FILE_URL;
                EdmUploadUtil requst = new EdmUploadUtil(requestURL);
                requst.setCallBackInUITread(false);
                requst.setEDMCallBack(callBack);
                requst.addFileParameter("file", new File(filePath));
                requst.sendAsy();
            }

        }
    }

    /**
     * 上传文件
     */
    public static void upload(String filePath,
                              EdmUploadUtil.EDMCallBack callBack) {
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.endsWith(".jpeg")) {
                File file = PictureUtil.jpeg2Jpg(filePath);
                filePath = file.getAbsolutePath();
            }
            if (!TextUtils.isEmpty(filePath)) {
                String requestURL = NetworkUrl.UPLOAD_FILE_URL;
                EdmUploadUtil requst = new EdmUploadUtil(requestURL);
                requst.setEDMCallBack(callBack);
                // The cookie comes from WebView's CookieManager for the check-version URL, so it
                // is only present after a WebView has stored one for that address.
                String cookie = CookieManager.getInstance().getCookie(NetworkUrl.MCLOUD_CHECKVERSON);
                // 需要将cookie放入到header中
                requst.addHeader("Cookie", cookie);
                requst.addFileParameter("file", new File(filePath));
                requst.send();
            }

        }
    }
}
