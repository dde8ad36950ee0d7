package com.huawei.hwc.Account.activity;

import android.os.Message;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.activity.base.BaseInputActivity;
import com.huawei.hwc.interfaces.OnHandleUIMessage;

/**
 * Base of the account screens (sign-in, registration, email and phone checks). They are input
 * forms and take their UIHandler messages through {@link #onHandleUIMessage(Message)}; the
 * screens call this base first, which logs each message.
 */
public abstract class BaseAccountActivity extends BaseInputActivity implements OnHandleUIMessage {

    @Override
    public void onHandleUIMessage(Message msg) {
        LogUtils.d(getClass().getSimpleName(), "onHandleUIMessage what=" + msg.what);
    }
}
