// Stand-in for Baidu Location's BDLocation (not served): a location fix with its country.
package com.baidu.location;

/**
 * A location result; built by a test and handed to LocationService.deliver.
 */
public class BDLocation {
    /** Fix type of a network-based location. */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String country;
    private final String countryCode;

    public BDLocation(int locType, String country, String countryCode) {
        this.locType = locType;
        this.country = country;
        this.countryCode = countryCode;
    }

    public int getLocType() {
        return locType;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
