/*
 * A bundle kind with no local operations: uninstall and stop return false, and there is no launch
 * intent. It does not override getBundleType.
 */
package com.huawei.hae.mcloud.rt.data;

import android.content.Intent;

import com.huawei.hae.mcloud.rt.MCloudRunTime;

public class NetworkBundle extends BaseBundle {


    public NetworkBundle(MCloudRunTime application) {
        super(application);
    }

    @Override
    public boolean uninstallBundle() {
        return false;
    }

    @Override
    public Intent getBundleLaunchIntent() {
        return null;
    }

    @Override
    public boolean stopBundle() {
        return false;
    }
}
