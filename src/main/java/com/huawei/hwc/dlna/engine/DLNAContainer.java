package com.huawei.hwc.dlna.engine;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

/**
 * Holds the media renderers the DLNA service has found and the one the user picked. The service
 * adds and removes devices from its control-point thread; the listener is told of each change.
 */
public class DLNAContainer {

    /** Device type of a UPnP media renderer; only renderers can play a cast URL. */
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final DLNAContainer INSTANCE = new DLNAContainer();

    private final List<Device> mDevices = new ArrayList<Device>();
    private Device mSelectedDevice;
    private DeviceChangeListener mDeviceChangeListener;

    private DLNAContainer() {
    }

    public static DLNAContainer getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a renderer once; a device with the same UDN replaces the old entry.
     */
    public synchronized void addDevice(Device device) {
        // Null devices and devices that are not media renderers are ignored, and the listener is
        // not told.
        if (device == null || !MEDIA_RENDERER.equals(device.getDeviceType())) {
            return;
        }
        String udn = device.getUDN();
        for (int i = 0; i < mDevices.size(); i++) {
            // Devices without a UDN never match, so each one is added as a new entry.
            if (udn != null && udn.equals(mDevices.get(i).getUDN())) {
                mDevices.set(i, device);
                // The listener runs while this lock is held. It must not wait on another thread
                // that calls into the container.
                notifyChange(device);
                return;
            }
        }
        mDevices.add(device);
        notifyChange(device);
    }

    /**
     * Drops a device that left the network; if it was the selected one, the selection is cleared.
     */
    public synchronized void removeDevice(Device device) {
        if (device == null) {
            return;
        }
        String udn = device.getUDN();
        // Only the first match, counted from the end, is removed.
        for (int i = mDevices.size() - 1; i >= 0; i--) {
            if (udn != null && udn.equals(mDevices.get(i).getUDN())) {
                mDevices.remove(i);
                // The selection is compared by UDN, because the removed Device can be a different
                // object from the selected one.
                if (mSelectedDevice != null && udn.equals(mSelectedDevice.getUDN())) {
                    mSelectedDevice = null;
                }
                notifyChange(device);
                return;
            }
        }
    }

    private void notifyChange(Device device) {
        if (mDeviceChangeListener != null) {
            mDeviceChangeListener.onDeviceChange(device);
        }
    }

    /**
     * Empties the list and the selection, before a new search.
     */
    public synchronized void clear() {
        // No listener is told that the list was emptied.
        mDevices.clear();
        mSelectedDevice = null;
    }

    /**
     * Returns a copy, so the caller can read it while the service keeps changing the list.
     */
    public synchronized List<Device> getDevices() {
        return new ArrayList<Device>(mDevices);
    }

    public Device getSelectedDevice() {
        return mSelectedDevice;
    }

    public void setSelectedDevice(Device selectedDevice) {
        mSelectedDevice = selectedDevice;
    }

    public void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        mDeviceChangeListener = deviceChangeListener;
    }

    /**
     * Leaves the search screen: the list, selection and listener are dropped. The selection stays
     * valid for the control screen only while the search screen lives.
     */
    public synchronized void release() {
        mDevices.clear();
        mDeviceChangeListener = null;
    }

    /**
     * Told of every device added or removed, on the thread that made the change.
     */
    public interface DeviceChangeListener {
        void onDeviceChange(Device device);
    }
}
