// Stand-in for the AMap location SDK (not served): one fix, a Location with the reverse-geocoded
// address and street and an error code (0 for a good fix).
package com.amap.api.location;

import android.location.Location;

/**
 * Adds only address, street and error code to Location; the library's class carries many more.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String address;
    private String street;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
