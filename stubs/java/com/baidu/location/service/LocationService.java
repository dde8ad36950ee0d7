// Stand-in for the Baidu location sample's LocationService (not served): records requests, finds no location.
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * No location source exists here: start() only marks the service started. A test may hand a fix
 * to the registered listeners with {@link #deliver(BDLocation)}.
 */
public class LocationService {
    /** The most recently created service. */
    public static LocationService sLast;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    public LocationClientOption option;
    public boolean started;

    public LocationService(Context context) {
        sLast = this;
    }

    public LocationClientOption getDefaultLocationClientOption() {
        return new LocationClientOption();
    }

    public void setLocationOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerListener(BDLocationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Hands a fix to every registered listener, as a running service would.
     */
    public void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
