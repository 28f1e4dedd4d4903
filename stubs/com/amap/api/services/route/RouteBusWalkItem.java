// Stand-in for the AMap search SDK's RouteBusWalkItem, written for this project: the walk of a BusStep.
package com.amap.api.services.route;

import java.io.Serializable;

public class RouteBusWalkItem implements Serializable {
    private final float distance;

    RouteBusWalkItem(float distance) {
        this.distance = distance;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }
}
