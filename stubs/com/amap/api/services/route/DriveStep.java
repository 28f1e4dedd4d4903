// Stand-in for the AMap search SDK's DriveStep, written for this project: one road of a driving route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final String road;
    private final List<LatLonPoint> polyline;

    DriveStep(String road, List<LatLonPoint> polyline) {
        this.road = road;
        this.polyline = polyline;
    }

    public String getRoad() {
        return road;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
