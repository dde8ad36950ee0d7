// Stand-in for CyberGarage UPnP's Device (not served): a renderer known by name, with recorded actions.
package org.cybergarage.upnp;

import org.cybergarage.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A UPnP device. Nothing is discovered on a network here; devices exist only when a test adds
 * one to a ControlPoint. Actions posted to it are recorded in {@link #getPostedActions()}.
 */
public class Device {
    private final String friendlyName;
    private final String udn;
    private final String deviceType;
    private final Node deviceNode;
    private final List<Action> postedActions = new ArrayList<Action>();

    public Device(String friendlyName, String udn, String deviceType) {
        this.friendlyName = friendlyName;
        this.udn = udn;
        this.deviceType = deviceType;
        this.deviceNode = new Node("device", friendlyName);
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getUDN() {
        return udn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Node getDeviceNode() {
        return deviceNode;
    }

    /**
     * The service of the given type; every device of the stand-in offers every service.
     */
    public Service getService(String serviceType) {
        return new Service(this, serviceType);
    }

    public List<Action> getPostedActions() {
        return postedActions;
    }
}
