// Stand-in for the AMap location SDK's AMapLocationListener, written for this project.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
