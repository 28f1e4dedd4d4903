// Stand-in for the AMap search SDK's RouteBusLineItem, written for this project: the bus or subway ride of a BusStep.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;

import java.io.Serializable;

public class RouteBusLineItem implements Serializable {
    private final String busLineName;
    private final BusStationItem departure, arrival;
    private final int passStationNum;

    RouteBusLineItem(String busLineName, String departure, String arrival, int passStationNum) {
        this.busLineName = busLineName;
        this.departure = new BusStationItem(departure);
        this.arrival = new BusStationItem(arrival);
        this.passStationNum = passStationNum;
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
}
