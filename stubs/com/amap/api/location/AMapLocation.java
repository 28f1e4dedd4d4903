// Stand-in for the AMap location SDK's AMapLocation, written for this project: a fix, or an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;

    AMapLocation(int errorCode) {
        super("amap");
        this.errorCode = errorCode;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getAoiName() {
        return "";
    }

    public String getCity() {
        return "";
    }
}
