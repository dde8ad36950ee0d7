// Stand-in for CyberGarage UPnP's ControlPoint (not served): finds no device unless a test adds one.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * start() and search() send nothing, so the device list stays empty until {@link #addDevice}
 * is called (by a test); listeners hear of added and removed devices.
 */
public class ControlPoint {
    private final List<Device> devices = new ArrayList<Device>();
    private final List<DeviceChangeListener> listeners = new ArrayList<DeviceChangeListener>();
    private boolean running;
    public int searchCount;

    public boolean start() {
        running = true;
        return true;
    }

    public boolean stop() {
        running = false;
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public void search() {
        searchCount++;
    }

    public synchronized List<Device> getDeviceList() {
        return new ArrayList<Device>(devices);
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    public void removeDeviceChangeListener(DeviceChangeListener listener) {
        listeners.remove(listener);
    }

    public void addDevice(Device device) {
        synchronized (this) {
            devices.add(device);
        }
        for (DeviceChangeListener l : new ArrayList<DeviceChangeListener>(listeners)) {
            l.deviceAdded(device);
        }
    }

    public void removeDevice(Device device) {
        synchronized (this) {
            devices.remove(device);
        }
        for (DeviceChangeListener l : new ArrayList<DeviceChangeListener>(listeners)) {
            l.deviceRemoved(device);
        }
    }
}
