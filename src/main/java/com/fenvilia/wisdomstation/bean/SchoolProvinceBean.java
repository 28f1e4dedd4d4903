/*
 * Reply of 12306/getSchoolProvinces, with the province list in data.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

public class SchoolProvinceBean extends Base12306 {
    public List<SchoolProvince> data;
}
