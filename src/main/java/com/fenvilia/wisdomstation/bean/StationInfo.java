package com.fenvilia.wisdomstation.bean;

/**
 * Reply of common/getStationInfo for one station name, adding a single URL field to Base.
 */
public class StationInfo extends Base {
    public String gaode_url;
}
