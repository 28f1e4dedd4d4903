/*
 * Reply of 12306/getSchools, with the schools for one province code in data.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

public class SchoolNamesBean extends Base12306 {
    public List<SchoolNames> data;
}
