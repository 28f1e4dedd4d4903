/*
 * Station record with getters only and no constructor or setters, so its fields get values only by
 * reflection, such as JSON parsing of the station list.
 */
package com.fenvilia.wisdomstation.bean;

/** 车站（assets/stations.json）。 */
public class NewStation extends City {
    private String id;
    private String telecode;
    private String stationQp;
    private String stationJp;
    private String stationEn;
    private String city;
    /**
     * A primitive, so it reads false when the JSON leaves it out.
     */
    private boolean hot;

    public String getId() {
        return id;
    }

    public String getTelecode() {
        return telecode;
    }

    public String getStationQp() {
        return stationQp;
    }

    public String getStationEn() {
        return stationEn;
    }

    public String getCity() {
        return city;
    }

    public boolean isHot() {
        return hot;
    }
}
