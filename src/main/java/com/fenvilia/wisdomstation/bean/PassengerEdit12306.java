/*
 * Reply of 12306/passengersEdit, carrying flag and message in data.
 */
package com.fenvilia.wisdomstation.bean;

public class PassengerEdit12306 extends Base12306 {
    public DataBean data;

    public static class DataBean {
        public boolean flag;
        public String message;
    }
}
