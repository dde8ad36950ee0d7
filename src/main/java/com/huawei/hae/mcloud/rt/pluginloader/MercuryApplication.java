/*
 * Application subclass that gives the plugin framework first chance at starting activities and at
 * starting, binding and stopping services. It falls back to the platform implementation when
 * PluginUtils is not initialized or does not handle the request. onCreate initializes Mercury only
 * after the parent's setup has run.
 */
package com.huawei.hae.mcloud.rt.pluginloader;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.huawei.hae.mcloud.rt.pluginloader.utils.PluginUtils;

/**
 * 自定义Application代理类型，将与Activity、Service相关的方法代理到插件框架
 * 
 *
 */
public class MercuryApplication extends PluginContainerApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Mercury.getInstance().init(this);
    }

    @Override
    public void startActivity(Intent intent) {
        if(!PluginUtils.isInited() || !PluginUtils.startActivity(this, intent)) {
            super.startActivity(intent);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        if(!PluginUtils.isInited()) {
            return super.startService(service);
        } else {
            // A null ComponentName means the plugin side did not take the intent, so the platform
            // startService runs instead.
            ComponentName cn = PluginUtils.startService(this, service);
            if(cn == null) {
                cn = super.startService(service);
            }
            return cn;
        }
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if(!PluginUtils.isInited()) {
            return super.bindService(service, conn, flags);
        }else {
            // A false result from the plugin side triggers the platform bind with the same
            // connection and flags.
            boolean result = PluginUtils.bindService(this, service, conn, flags);
            if(!result) {
                result = super.bindService(service, conn, flags);
            }
            return result;
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public boolean stopService(Intent name) {
        if(!PluginUtils.isInited()) {
            return super.stopService(name);
        }else {
            boolean result = PluginUtils.stopService(this, name);
            if(!result) {
                result = super.stopService(name);
            }
            return result;
        }
    }
}
