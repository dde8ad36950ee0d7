package com.huawei.hwc.utils;

import android.content.Context;

/**
 * The app package's handle on the shared toast of {@link com.huawei.hc.utils.ToastUtil}: one
 * toast that later messages replace.
 */
public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Passes straight through to the shared toast; this class holds no state of its own.
     */
    public void show(Context context, String str) {
        com.huawei.hc.utils.ToastUtil.getInstance().show(context, str);
    }
}
