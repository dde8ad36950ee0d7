/*
 * Handles a bundle run inside the host from a package file at its local path. The launch intent
 * targets the launcher activity parsed from that file. Uninstalling and size loading are left to
 * the base bundle, and stopping is not supported, so it returns false.
 */
package com.huawei.hae.mcloud.rt.data;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.helper.APKParserHelper;
import com.huawei.hae.mcloud.rt.utils.OnBundleSizeInfoListener;

public class InternalBundle extends BaseBundle{

    private static final String TAG = InternalBundle.class.getName();

    public InternalBundle(MCloudRunTime application) {
        super(application);
    }

    @Override
    public boolean uninstallBundle(){
        return super.uninstallBundle();
    }

    @Override
    public Intent getBundleLaunchIntent() {
        Intent intent;
        try {
            intent = new Intent();
            // Parsing reads the package file at mBundleLocalPath. When no launcher activity is
            // found the method returns null rather than an empty intent, and a parse exception
            // also gives null.
            ActivityInfo activityInfo = APKParserHelper.parseInternalBundleLauncherActivity(mBundleLocalPath);
            if(activityInfo == null) {
                intent = null;
            }else{
                ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                intent.setComponent(componentName);
            }
        } catch (Exception e) {
            mApplication.getLogTool().e(TAG,"getBundleLaunchIntent have an exception:",e);
            intent = null;
        }
        return intent;
    }

    @Override
    public boolean stopBundle()  {
        return false;
    }

    @Override
    public int getBundleType() {
        return BundleType.INTERNAL.getIndex();
    }

    @Override
    public void loadBundleSizeInfo(OnBundleSizeInfoListener callback){
        super.loadBundleSizeInfo(callback);
    }
}
