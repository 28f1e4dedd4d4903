/*
 * Reply of 12306/getTicketPrice: data has one price string per seat code, and it is null when the
 * JSON has no such key. A value such as "¥553.5" must lose its first character before it parses as
 * 553.5.
 */
package com.fenvilia.wisdomstation.bean;

/** 12306 票价，以座位代码为键，如 "¥553.5"。 */
public class TicketPrice12306Bean extends Base12306 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These uppercase names must stay as they are, since each field name is the JSON key. They
         * are the same codes that SeatAndPrice.getHandleSeatType maps, for example "A9" to "9".
         */
        private String A9;
        private String A6;
        private String A4;
        private String A3;
        private String A2;
        private String A1;
        private String F;
        private String O;
        private String M;
        private String WZ;

        public String getA9() {
            return A9;
        }

        public String getA6() {
            return A6;
        }

        public String getA4() {
            return A4;
        }

        public String getA3() {
            return A3;
        }

        public String getA2() {
            return A2;
        }

        public String getA1() {
            return A1;
        }

        public String getF() {
            return F;
        }

        public String getO() {
            return O;
        }

        public String getM() {
            return M;
        }

        public String getWZ() {
            return WZ;
        }
    }
}
