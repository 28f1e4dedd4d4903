/*
 * 12306 order check response whose nested data carries a submitStatus flag.
 */
package com.fenvilia.wisdomstation.bean;

public class CheckOrder extends Base12306 {
    public DataBean data;

    public static class DataBean {
        public boolean submitStatus;
    }
}
