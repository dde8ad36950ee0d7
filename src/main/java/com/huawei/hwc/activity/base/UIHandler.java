package com.huawei.hwc.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hwc.interfaces.OnHandleUIMessage;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner weakly, so a queued message does not keep a closed
 * screen alive. Each message goes to the owner's {@link OnHandleUIMessage#onHandleUIMessage};
 * it is dropped once the owner is gone.
 */
public class UIHandler<T> extends Handler {

    private final WeakReference<T> mOwner;

    public UIHandler(T owner) {
        // The main looper makes handleMessage run on the UI thread, whatever thread builds the
        // handler.
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T owner = mOwner.get();
        // A collected owner, or one without OnHandleUIMessage, drops the message silently.
        if (owner instanceof OnHandleUIMessage) {
            ((OnHandleUIMessage) owner).onHandleUIMessage(msg);
        }
    }
}
