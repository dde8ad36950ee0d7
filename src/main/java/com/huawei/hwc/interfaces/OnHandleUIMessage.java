/*
 * Single callback through which a Message is handed over for UI updates.
 */
package com.huawei.hwc.interfaces;

import android.os.Message;

public interface OnHandleUIMessage {

    /**
     * Description:[在这里更新UI线程信息]
     */
    void onHandleUIMessage(Message msg);
}
