// Stand-in for CyberGarage UPnP's DeviceChangeListener (not served): devices coming and going.
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

/**
 * Told when a device appears or disappears.
 */
public interface DeviceChangeListener {
    void deviceAdded(Device device);

    void deviceRemoved(Device device);
}
