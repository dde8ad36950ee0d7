/*
 * Declares how to ask the service registered under the alias "HWCMobile" to start an activity with
 * a Bundle of data. The nested Proxy is one shared instance that forwards both calls through
 * MBusAccess to the remote method "startActivity". startActivity makes a synchronous call, while
 * startActivityAsync reports through the given Callback.
 */
package com.huawei.hwchannel;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.Callback;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

public interface IHWCMobileService
{
    public static final String SERVICES_ALISA = "HWCMobile";
    
    public void startActivity(Context context, Bundle data);
    
    public void startActivityAsync(Callback<Void> callback, Context context, Bundle data);
    
    public static interface ResultCallback
    {
        public void callResult(String key, boolean isSuccess, Object data);
    }
    
    public static class Proxy implements IHWCMobileService
    {
        private final String mServicesAlias = "HWCMobile";
        
        private static final Proxy sProxy = new Proxy();
        
        private Proxy()
        {
        }
        
        public static Proxy asInterface()
        {
            return sProxy;
        }
        
        @Override
        public void startActivity(Context context, Bundle data)
        {
            try
            {
                MBusAccess.getInstance().callServiceSync(mServicesAlias, "startActivity", context, data);
            }
            catch (Exception e)
            {
                // Failures are logged and swallowed, so callers get no sign that the call failed.
                LogTools.getInstance().e(getClass().getSimpleName(),e.getMessage(), e);
            }
            
            
        }


        @Override
        public void startActivityAsync(Callback<Void> callback, Context context, Bundle data)
        {
            // Unlike startActivity, nothing is caught here, so an exception from callService
            // reaches the caller.
            MBusAccess.getInstance().callService(mServicesAlias, "startActivity", callback, context, data);
            
        }
        
    }

}
