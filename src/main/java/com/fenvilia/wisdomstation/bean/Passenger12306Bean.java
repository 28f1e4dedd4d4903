/*
 * Reply of 12306/getPassenger, listing the account's saved passengers in data.normal_passengers.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;
import java.util.List;

/** 常用乘车人。 */
public class Passenger12306Bean extends Base12306 {
    public DataBean data;

    public static class DataBean {
        public List<NormalPassengersBean> normal_passengers;

        /**
         * Implements Serializable, so one passenger can be put whole into an Android Intent or
         * Bundle.
         */
        public static class NormalPassengersBean implements Serializable {
            public String passenger_name;
            /** "1" 二代身份证，"C" 港澳，"G" 台湾，"B" 护照 */
            public String passenger_id_type_code;
            /**
             * Name, ID type code and this number are the three fields that passengersEdit and
             * passengersDelete send to identify a passenger.
             */
            public String passenger_id_no;
            /** "1" 成人，"2" 儿童，"3" 学生，"4" 残军 */
            public String passenger_type;
            public String mobile_no;
            /** "M" / "F" */
            public String sex_code;
        }
    }
}
