/*
 * Trip list response. Each entry's start and end times are epoch milliseconds, since the trip list
 * compares endTime with the current clock.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 用户行程列表（分页）。 */
public class AllHistoryTravelBean extends Base {
    public List<DataBean> data;

    public static class DataBean {
        public int scheduleId;
        public String trainNo;
        public String startStation;
        public String endStation;
        public long startTime;
        public long endTime;
    }
}
