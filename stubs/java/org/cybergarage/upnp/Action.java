// Stand-in for CyberGarage UPnP's Action (not served): a control call, recorded instead of sent.
package org.cybergarage.upnp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named action with arguments. postControlAction() records it on its device and succeeds;
 * output arguments hold only what was set.
 */
public class Action {
    private final Device device;
    private final Service service;
    private final String name;
    private final Map<String, String> arguments = new LinkedHashMap<String, String>();

    Action(Device device, Service service, String name) {
        this.device = device;
        this.service = service;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }

    public void setArgumentValue(String argName, String value) {
        arguments.put(argName, value);
    }

    public void setArgumentValue(String argName, int value) {
        arguments.put(argName, String.valueOf(value));
    }

    public String getArgumentValue(String argName) {
        return arguments.get(argName);
    }

    public boolean postControlAction() {
        device.getPostedActions().add(this);
        return true;
    }
}
