/*
 * Reply of common/scheduleCollectionDetail for one trip: its destination and date, plus
 * trafficTrip, a list of legs. In that list, trafficType sets the departure entry and the train
 * leg apart from the transport legs before boarding.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 行程详情：出行的交通和乘车段。 */
public class ScheduleCollectionDetailBean extends Base {
    public DataBean data;

    public static class DataBean {
        public String destination;
        public String date;
        public List<TrafficTripBean> trafficTrip;

        public static class TrafficTripBean {
            /** "1" 出发，"1.5" 乘车段，其他为乘车前的交通 */
            public String trafficType;
            /** 1 驾车，2 公交 */
            public int trafficMode;
            public String beginTime;
            public String origin;
            public String destination;
            public String kmLongVia;
            public String needTime;
            /**
             * A single string, not a list, despite its name.
             */
            public String busStopList;
            /**
             * These times are longs, while beginTime is a string.
             */
            public long startTime;
            public long endTime;
            public String rider;
            public String seatGrade;
            public String seatNumber;
            public String startStation;
            public String endStation;
            public int distDates;
            public String diachronic;
            public String ticketCheck;
            public String exit;
            /**
             * An int here, while the requests in RestfulService send scheduleId as a String,
             * except getScheduleDetail, which sends an int.
             */
            public int scheduleId;
            public String trainNo;
        }
    }
}
