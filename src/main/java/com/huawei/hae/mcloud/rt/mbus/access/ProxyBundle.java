/*
 * Bundle that runs nothing locally; every invoke is forwarded synchronously to callProxyService of
 * MProxyBundleService, with the bundle path, method, a package name and the arguments. Connecting
 * needs no work and always reports success.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.content.Context;
import android.os.Binder;

public class ProxyBundle extends BaseBundle {

    private Context mContext;

    public ProxyBundle(Context context, String path) {
        super(path);
        mContext = context;
    }

    @Override
    public void connect(Context context, CallbackEx<Void> callback) {
        // nothing to do to connect
        if (callback != null) {
            callback.callResult(MBusErrorCode.SUCCESS, null);
        }
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public Object invoke(String method, Object... args) throws Exception {
        String packageName = mContext.getPackageName();
        // for LoginBundle, pass the calling app's package name instead
        if("LoginBundle".equals(mPath)) {
            String[] packageNames = mContext.getPackageManager().getPackagesForUid(Binder.getCallingUid());
            if(packageNames != null && packageNames.length > 0) {
                packageName = packageNames[0];
            }
        }
        return MBusAccess.getInstance().callServiceSync("MProxyBundleService", "callProxyService", mPath, method, packageName, args);
    }
}
