package com.fenvilia.wisdomstation.bean;

/**
 * Only a holder for the nested ListModel, a pair of trafficId and scheduleId strings.
 */
public class TafficViewPager {
    /** 已绑定的交通方案。 */
    public static class ListModel {
        public String trafficId;
        public String scheduleId;
    }
}
