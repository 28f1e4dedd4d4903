// Stand-in for the AMap search SDK's RouteBusLineItem, written for this project: the bus or subway ride of a BusStep.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;

import java.io.Serializable;

public class RouteBusLineItem implements Serializable {
    private final String busLineName;
    private final BusStationItem departure, arrival;
    private final int passStationNum;
    private final float distance, duration;

    RouteBusLineItem(String busLineName, String departure, String arrival, int passStationNum, float distance, float duration) {
        this.busLineName = busLineName;
        this.departure = new BusStationItem(departure);
        this.arrival = new BusStationItem(arrival);
        this.passStationNum = passStationNum;
        this.distance = distance;
        this.duration = duration;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public BusStationItem getDepartureBusStation() {
        return departure;
    }

    public BusStationItem getArrivalBusStation() {
        return arrival;
    }

    public int getPassStationNum() {
        return passStationNum;
    }

    /** Metres. */
    public float getDistance() {
        return distance;
    }

    /** Seconds, waiting included. */
    public float getDuration() {
        return duration;
    }
}
