/*
 * One school entry from 12306/getSchools, the same shape as SchoolCitys but a separate type.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

public class SchoolNames implements Serializable {
    public String chineseName;
    public String stationTelecode;
}
