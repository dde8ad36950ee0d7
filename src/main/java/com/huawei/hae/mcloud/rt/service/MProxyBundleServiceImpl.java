/*
 * Forwards a proxy call synchronously to MBusAccess.callServiceSync with the caller's binder
 * identity cleared, so permission checks during the call see this process. Any exception is logged
 * and turned into null, so null may mean failure or a null result.
 */
package com.huawei.hae.mcloud.rt.service;

import android.content.Context;
import android.os.Binder;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.BaseServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

/**
 *
 * 外部组件调用服务代理
 *
 */
public class MProxyBundleServiceImpl extends BaseServiceProvider  implements MProxyBundleService{

    private Context mContext;
    private static final String TAG = "MShareBundleServiceImpl";

    public MProxyBundleServiceImpl(Context context) {
        mContext = context;
    }

    @Override
    public Object callProxyService(String servicesAlias, String methodName, String callerPackageName, Object... parmaters) {

        long token = Binder.clearCallingIdentity();
        try {
            // callerPackageName is not forwarded; the target service receives only the alias,
            // method name and parameters.
            return MBusAccess.getInstance().callServiceSync(servicesAlias, methodName, parmaters);
        } catch (Exception e) {
            LogTools.getInstance().e(TAG, "callProxyService have an exception: ", e);
        }finally {
            Binder.restoreCallingIdentity(token);
        }
        return null;
    }
}
