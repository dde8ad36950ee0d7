// Stand-in for Baidu Location's BDLocationListener (not served): receives location fixes.
package com.baidu.location;

/**
 * Told about each location fix.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
