/*
 * One city entry from 12306/getSchoolCitys: a Chinese name and a station telecode, Serializable.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

public class SchoolCitys implements Serializable {
    public String chineseName;
    public String stationTelecode;
}
