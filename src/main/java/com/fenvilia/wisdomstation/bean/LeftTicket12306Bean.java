/*
 * Reply of 12306/queryLeftTicket, with one Station12306Bean per train in data.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 余票查询。 */
public class LeftTicket12306Bean extends Base12306 {
    public List<Station12306Bean> data;
}
