package com.huawei.hae.mcloud.rt.core;

import android.app.Application;

import com.huawei.hae.mcloud.rt.MCloudRunTime;
import com.huawei.hae.mcloud.rt.apkplugin.Plugin;
import com.huawei.hae.mcloud.rt.data.JSBundle;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the bundle data manager: observers hear about bundle changes, and JS bundle records are
 * built here.
 */
public class BundleObservable extends Observable {

    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * Unpacks the JS bundle archive at bundlePath (again when isUpdate) and returns its record, or
     * null when the archive cannot be read or the runtime application is unknown.
     */
    public JSBundle createJSBundle(String bundlePath, boolean isUpdate) {
        Application application = Plugin.getContainerApplication();
        // This also covers the case before the framework is initialised, when the container
        // application is null.
        if (!(application instanceof MCloudRunTime)) {
            return null;
        }
        JSBundle jsBundle = new JSBundle((MCloudRunTime) application);
        // A record whose archive could not be built is dropped, not returned half-filled.
        return jsBundle.buildBundle(bundlePath, isUpdate) ? jsBundle : null;
    }
}
