// Stand-in for the AMap search SDK's BusPath, written for this project: one transit route.
package com.amap.api.services.route;

import java.io.Serializable;
import java.util.List;

public class BusPath implements Serializable {
    private final float distance, walkDistance;
    private final long duration;
    /** Fare in yuan, read by RouteSearch when a mode orders by price. */
    final float cost;
    private final List<BusStep> steps;

    BusPath(float distance, float walkDistance, long duration, float cost, List<BusStep> steps) {
        this.distance = distance;
        this.walkDistance = walkDistance;
        this.duration = duration;
        this.cost = cost;
        this.steps = steps;
    }

    /** Metres, walking included. */
    public float getDistance() {
        return distance;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
