// Stand-in for Baidu Location's LocationClientOption (not served): location request options.
package com.baidu.location;

/**
 * Options of a location request; the stand-in keeps none.
 */
public class LocationClientOption {
}
