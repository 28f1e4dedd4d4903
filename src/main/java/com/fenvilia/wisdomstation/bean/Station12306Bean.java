/*
 * One train row from 12306/queryLeftTicket, with train codes, stations, times and one count per
 * seat class. It has getters only, so every value comes from JSON parsing. train_no,
 * from_station_no, to_station_no and seat_types are four of the fields that getTicketPrice takes,
 * alongside the travel date. It implements Serializable, so it can be stored in a SeatAndPrice and
 * passed on together with it.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;

/** 余票查询中的一个车次，数量为 "有"/"无"/"--"/数字。 */
public class Station12306Bean implements Serializable {
    /**
     * Sent as train_no to getTicketPrice, which is separate from station_train_code.
     */
    private String train_no;
    private String station_train_code;
    private String from_station_name;
    private String to_station_name;
    private String from_station_telecode;
    private String to_station_telecode;
    /**
     * The two stop numbers go to getTicketPrice as from_station_no and to_station_no.
     */
    private String from_station_no;
    private String to_station_no;
    private String start_time;
    private String arrive_time;
    private String lishi;
    /**
     * Sent unchanged as seat_types to getTicketPrice.
     */
    private String seat_types;
    private String secretStr;
    /**
     * Each count is a string that may be a word or "--", so test it for digits before calling
     * Integer.parseInt.
     */
    private String swz_num;
    private String gr_num;
    private String rw_num;
    private String yw_num;
    private String rz_num;
    private String yz_num;
    private String srrb_num;
    private String ze_num;
    private String zy_num;
    private String wz_num;

    public String getTrain_no() {
        return train_no;
    }

    public String getStation_train_code() {
        return station_train_code;
    }

    public String getFrom_station_name() {
        return from_station_name;
    }

    public String getTo_station_name() {
        return to_station_name;
    }

    public String getFrom_station_telecode() {
        return from_station_telecode;
    }

    public String getTo_station_telecode() {
        return to_station_telecode;
    }

    public String getFrom_station_no() {
        return from_station_no;
    }

    public String getTo_station_no() {
        return to_station_no;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public String getLishi() {
        return lishi;
    }

    public String getSeat_types() {
        return seat_types;
    }

    public String getSecretStr() {
        return secretStr;
    }

    public String getSwz_num() {
        return swz_num;
    }

    public String getGr_num() {
        return gr_num;
    }

    public String getRw_num() {
        return rw_num;
    }

    public String getYw_num() {
        return yw_num;
    }

    public String getRz_num() {
        return rz_num;
    }

    public String getYz_num() {
        return yz_num;
    }

    public String getSrrb_num() {
        return srrb_num;
    }

    public String getZe_num() {
        return ze_num;
    }

    public String getZy_num() {
        return zy_num;
    }

    public String getWz_num() {
        return wz_num;
    }
}
