/*
 * Reply of common/pointMall, which adds only the string data to Base.
 */
package com.fenvilia.wisdomstation.bean;

/** 积分商城：data 为商城地址。 */
public class PointBean extends Base {
    public String data;
}
