/*
 * Reply of common/getPunctualityLateQueryNew for one train on one date between two stations. state
 * and msg sit at the top, and data.list holds one ListBean per stop in the order received. Every
 * class has getters only, so every value comes from JSON parsing.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 车次经停站及正晚点。 */
public class PunctualityLateQueryNew {
    private String state;
    private String msg;
    private DataBean data;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /** 时间 "HH:mm"，stopoverTime 为停留分钟，isLate "0" 正点、"1" 晚点。 */
        public static class ListBean {
            private String stationName;
            private String arriveTime;
            private String startTime;
            /**
             * The stop length is kept as text, as received, so parse it before doing arithmetic.
             */
            private String stopoverTime;
            private String isLate;
            /**
             * An int, so it reads 0 when the JSON omits it, the same as an on-time 0; isLate is
             * the separate flag.
             */
            private int lateMin;

            public String getStationName() {
                return stationName;
            }

            public String getArriveTime() {
                return arriveTime;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getStopoverTime() {
                return stopoverTime;
            }

            public String getIsLate() {
                return isLate;
            }

            public int getLateMin() {
                return lateMin;
            }
        }
    }
}
