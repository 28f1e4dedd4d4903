/*
 * Reply of common/getScore, with score, sign-in streak and task flags in data. Every value is a
 * string except continuity, and three of the flags are private with getters.
 */
package com.fenvilia.wisdomstation.bean;

/** 积分与签到。 */
public class UserScore extends Base {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * An int, so it reads 0 when the JSON omits it.
         */
        public int continuity;
        public String userScore;
        /** "0" 今天未签到 */
        public String todaySign;
        public String scoreSign;
        /** 以下 "1" 为已完成 */
        private String userBasicsInfo;
        private String scheduleBind;
        private String rideSharing;

        public String getUserBasicsInfo() {
            return userBasicsInfo;
        }

        public String getScheduleBind() {
            return scheduleBind;
        }

        public String getRideSharing() {
            return rideSharing;
        }
    }
}
