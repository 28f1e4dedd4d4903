/*
 * Reply of 12306/getSchoolCitys, with the matching cities in data.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

public class SchoolCitysBean extends Base12306 {
    public List<SchoolCitys> data;
}
