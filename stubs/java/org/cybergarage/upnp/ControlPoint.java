// Stand-in for CyberGarage UPnP's ControlPoint (not served): finds no device unless a test puts one on the network.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * start() and search() send nothing; a search "finds" the devices a test put in {@link #NETWORK}
 * (none by default), and {@link #addDevice} adds one directly. Listeners hear of added and removed devices.
 */
public class ControlPoint {
    /** The renderers a search answers with. */
    public static final List<Device> NETWORK = new java.util.concurrent.CopyOnWriteArrayList<Device>();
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
        for (Device device : NETWORK) {
            if (!getDeviceList().contains(device)) {
                addDevice(device);
            }
        }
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
