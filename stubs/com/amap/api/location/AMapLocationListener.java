// Stand-in for the AMap location SDK (not served): receives the fixes a client reports.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
