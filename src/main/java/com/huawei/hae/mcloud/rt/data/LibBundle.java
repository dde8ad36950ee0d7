/*
 * Represents a library bundle. It reports the LIB index, has no launch intent and cannot be
 * stopped, and it leaves uninstalling and size loading to the base bundle.
 */
package com.huawei.hae.mcloud.rt.data;

import android.content.Intent;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.utils.OnBundleSizeInfoListener;

public class LibBundle extends BaseBundle {

    public LibBundle(MCloudRunTime application) {
        super(application);
    }

    @Override
    public boolean uninstallBundle() {
        return super.uninstallBundle();
    }

    @Override
    public Intent getBundleLaunchIntent() {
        return null;
    }

    @Override
    public boolean stopBundle() {
        return false;
    }

    @Override
    public int getBundleType() {
        return BundleType.LIB.getIndex();
    }

    @Override
    public void loadBundleSizeInfo(OnBundleSizeInfoListener callback){
        super.loadBundleSizeInfo(callback);
    }
}
