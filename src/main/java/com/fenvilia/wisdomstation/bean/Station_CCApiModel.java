/*
 * Reply of common/trainCitysQueryApi for a train number and a date, with the train's stops in
 * list, each one Serializable. time and station_train_code also have setters, so a caller can
 * stamp the query date and the train code onto the result after parsing.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;
import java.util.List;

/** 车次经停站。time 为查询日期 yyyy-MM-dd。 */
public class Station_CCApiModel extends Base {
    private String time;
    private List<ListBean> list;

    public String getTime() {
        return time;
    }

    /**
     * Fills in the query date, since the value need not come from the server.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String station_train_code;
        private String station_name;
        private String arrive_time;
        private String start_time;
        private String station_no;

        public String getStation_train_code() {
            return station_train_code;
        }

        public String getStation_name() {
            return station_name;
        }

        public String getArrive_time() {
            return arrive_time;
        }

        public String getStart_time() {
            return start_time;
        }

        /**
         * Lets a caller copy the train code onto each stop after parsing.
         */
        public void setStation_train_code(String station_train_code) {
            this.station_train_code = station_train_code;
        }
    }
}
