// Stand-in for CyberGarage UPnP's Service (not served): a service of a device.
package org.cybergarage.upnp;

/**
 * A service, known by its type, that hands out actions.
 */
public class Service {
    private final Device device;
    private final String serviceType;

    Service(Device device, String serviceType) {
        this.device = device;
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Action getAction(String name) {
        return new Action(device, this, name);
    }
}
