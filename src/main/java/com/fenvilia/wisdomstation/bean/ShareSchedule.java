/*
 * Trip to share, filled in one constructor call with its ids, stations, train and times. The
 * fields stay public and can be changed afterwards.
 */
package com.fenvilia.wisdomstation.bean;

/** 分享的行程。时间为毫秒。 */
public class ShareSchedule {
    /**
     * scheduleId is a String here, while ScheduleCollectionDetailBean holds it as an int.
     */
    public String scheduleId, startStation, endStation, trainNo;
    public long startTime, endTime;

    public ShareSchedule(String scheduleId, String startStation, String endStation, String trainNo, long startTime, long endTime) {
        this.scheduleId = scheduleId;
        this.startStation = startStation;
        this.endStation = endStation;
        this.trainNo = trainNo;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
