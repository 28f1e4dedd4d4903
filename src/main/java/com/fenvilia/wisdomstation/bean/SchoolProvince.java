/*
 * One province from 12306/getSchoolProvinces, with its id and name.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

public class SchoolProvince implements Serializable {
    public String id;
    public String name;
}
