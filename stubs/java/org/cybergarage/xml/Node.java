// Stand-in for CyberGarage UPnP's xml.Node (not served): a node of a device description.
package org.cybergarage.xml;

/**
 * A named description node with a value.
 */
public class Node {
    private final String name;
    private final String value;

    public Node(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
