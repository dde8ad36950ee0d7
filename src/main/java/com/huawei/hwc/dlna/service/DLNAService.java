package com.huawei.hwc.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hwc.dlna.engine.DLNAContainer;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * Searches the network for DLNA renderers while started. A worker thread starts a UPnP control
 * point and sends a search; every device found or lost goes into DLNAContainer. Stopping the
 * service stops the control point.
 */
public class DLNAService extends Service {

    private static final String TAG = "DLNAService";

    private ControlPoint mControlPoint;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startSearch();
        // Not sticky: if the process dies, no search runs until the service is started again.
        return START_NOT_STICKY;
    }

    /**
     * The first start creates and starts the control point, then searches; a later start while it
     * runs only sends a fresh search. The network work runs on a worker thread.
     */
    private synchronized void startSearch() {
        // This is read under the lock, so two quick starts create only one control point.
        final boolean created = mControlPoint == null;
        if (created) {
            mControlPoint = new ControlPoint();
            // The callbacks arrive on the control point's threads, and the container takes its own
            // lock.
            mControlPoint.addDeviceChangeListener(new DeviceChangeListener() {

                @Override
                public void deviceAdded(Device device) {
                    LogUtils.d(TAG, "device added: " + device.getFriendlyName());
                    DLNAContainer.getInstance().addDevice(device);
                }

                @Override
                public void deviceRemoved(Device device) {
                    LogUtils.d(TAG, "device removed: " + device.getFriendlyName());
                    DLNAContainer.getInstance().removeDevice(device);
                }
            });
        }
        // Captured so the worker keeps using this control point even if onDestroy clears the field
        // meanwhile.
        final ControlPoint controlPoint = mControlPoint;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception is logged and the thread ends; the service itself keeps running.
                try {
                    // Only the start that created the control point starts it; later starts just
                    // search again.
                    if (created && !controlPoint.start()) {
                        LogUtils.d(TAG, "control point failed to start");
                        synchronized (DLNAService.this) {
                            // The field is cleared only if no newer control point replaced it, so
                            // the next start retries from scratch.
                            if (mControlPoint == controlPoint) {
                                mControlPoint = null;
                            }
                        }
                        return;
                    }
                    controlPoint.search();
                } catch (Exception e) {
                    LogUtils.e(TAG, "search failed: " + e.getMessage());
                }
            }
        }, "DLNASearch").start();
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (mControlPoint != null) {
                final ControlPoint controlPoint = mControlPoint;
                mControlPoint = null;
                // Stopping closes the sockets, which is network work, so it leaves the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        controlPoint.stop();
                    }
                }, "DLNAStop").start();
            }
        }
        super.onDestroy();
    }
}
