/*
 * Reply of common/trainStationQueryApi: state and msg at the top, and one ListBean per train
 * between the two stations. Departure and arrival each have a separate date and time string. There
 * are getters only, so values come from JSON parsing.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 两站间的车次。 */
public class StationApiModel {
    private String state;
    private String msg;
    private List<ListBean> list;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String trainNo;
        private String dptStationName;
        private String arrStationName;
        /**
         * Join dptDate with dptTime, and arrDate with arrTime, to get full moments, because
         * arrival can fall on a later date than departure.
         */
        private String dptDate;
        private String dptTime;
        private String arrDate;
        private String arrTime;

        public String getTrainNo() {
            return trainNo;
        }

        public String getDptStationName() {
            return dptStationName;
        }

        public String getArrStationName() {
            return arrStationName;
        }

        public String getDptDate() {
            return dptDate;
        }

        public String getDptTime() {
            return dptTime;
        }

        public String getArrDate() {
            return arrDate;
        }

        public String getArrTime() {
            return arrTime;
        }
    }
}
