/*
 * One seat class of one train. The constructor sets name, count, price and code, while the train
 * row and the date are attached afterwards through setters. getHandleSeatType turns the code into
 * the seat type used when ordering, and the class is Serializable, as the Station12306Bean it
 * holds is.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

/** 一种席别：名称、余票、价格和 12306 座位代码（"A9"、"O"、"WZ" …）。 */
public class SeatAndPrice implements Serializable {
    private String seat;
    private String num;
    private String price;
    private String code;
    /**
     * Null until setStation12306Bean is called, since the constructor leaves it unset.
     */
    private Station12306Bean station12306Bean;
    /**
     * Null until setDate is called.
     */
    private String date;

    public SeatAndPrice(String seat, String num, String price, String code) {
        this.seat = seat;
        this.num = num;
        this.price = price;
        this.code = code;
    }

    public String getSeat() {
        return seat;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    /** 下单用的席别代码："A9"→"9"，"A1"→"1"，无座按硬座 "1"，其余不变。 */
    public String getHandleSeatType() {
        // code must be non-null, since startsWith is called on it once the WZ check fails. Codes
        // such as "O" or "M" do not start with A and pass through unchanged.
        return "WZ".equals(code) ? "1" : code.startsWith("A") ? code.substring(1) : code;
    }

    public Station12306Bean getStation12306Bean() {
        return station12306Bean;
    }

    public void setStation12306Bean(Station12306Bean station12306Bean) {
        this.station12306Bean = station12306Bean;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
