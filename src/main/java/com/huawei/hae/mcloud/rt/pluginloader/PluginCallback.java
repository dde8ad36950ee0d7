/*
 * Wraps a Handler.Callback and, before delegating each message, forces landscape orientation on
 * ActivityThread$ActivityClientRecord messages whose activity name contains the ActivityContainer
 * class name. Any reflection failure is swallowed so the message still reaches the wrapped
 * callback. With no wrapped callback it returns false, so the Handler's own handling proceeds.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.huawei.hae.mcloud.rt.utils.ReflectUtils;

public class PluginCallback implements Handler.Callback {
    private final Handler.Callback mCallback;

    public PluginCallback(Handler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            Class activityClientRecordClass = Class.forName("android.app.ActivityThread$ActivityClientRecord");
            // The classes are compared by name, so only messages whose object is exactly the
            // record class are matched.
            if (msg != null && msg.obj != null && msg.obj.getClass().getName().equals(activityClientRecordClass.getName())){
                ActivityInfo activityInfo = (ActivityInfo) ReflectUtils.getValue(msg.obj, "activityInfo");
                if (activityInfo != null && activityInfo.name.contains("com.huawei.hae.mcloud.rt.service.BundleContainers$ActivityContainer")){
                    activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            }
        } catch (Exception e){}
        return mCallback != null ? mCallback.handleMessage(msg) : false;
    }

}
