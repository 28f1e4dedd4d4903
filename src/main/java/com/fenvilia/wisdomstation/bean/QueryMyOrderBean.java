/*
 * Reply of 12306/queryMyOrder, which the order list fragment reads for every type except 2. Each
 * OrderDTODataListBean is one order with summary fields and its tickets. Each ticket nests the
 * train and stop data and the passenger. Every nested class implements Serializable, so an order
 * or a single ticket can be handed whole to another Android component, and MyOrderNoComplete
 * reuses the ticket class.
 */
package com.fenvilia.wisdomstation.bean;

import java.io.Serializable;
import java.util.List;

/** 12306 订单列表（queryMyOrder）。 */
public class QueryMyOrderBean extends Base12306 {
    public DataBean data;

    public static class DataBean {
        /**
         * The capital O must stay, because the field name is the JSON key the parser matches.
         */
        public List<OrderDTODataListBean> OrderDTODataList;

        public static class OrderDTODataListBean implements Serializable {
            public String sequence_no;
            public String order_date;
            public String train_code_page;
            public List<String> from_station_name_page;
            public List<String> to_station_name_page;
            public List<String> array_passser_name_page;
            public String start_train_date_page;
            /**
             * A float total, while the per-ticket price below stays a string.
             */
            public float ticket_total_price_page;
            public List<TicketsBean> tickets;

            /** 一张票。时间为 "yyyy-MM-dd HH:mm:ss"。 */
            public static class TicketsBean implements Serializable {
                public StationTrainDTOBean stationTrainDTO;
                public PassengerDTOBean passengerDTO;
                public String sequence_no;
                public String batch_no;
                public String coach_no;
                public String coach_name;
                public String seat_no;
                public String seat_name;
                public String seat_type_name;
                public String train_date;
                public String start_train_date_page;
                /**
                 * Kept as text as received, unlike the order-level float total.
                 */
                public String str_ticket_price_page;
                public String ticket_status_name;
                public String reserve_time;

                public static class StationTrainDTOBean implements Serializable {
                    public TrainDTOBean trainDTO;
                    public String station_train_code;
                    public String from_station_name;
                    public String to_station_name;
                    public String from_station_telecode;
                    public String to_station_telecode;
                    public String start_time;
                    public String arrive_time;

                    public static class TrainDTOBean implements Serializable {
                        public String train_no;
                    }
                }

                public static class PassengerDTOBean implements Serializable {
                    public String passenger_name;
                    public String passenger_id_type_code;
                    public String passenger_id_type_name;
                    public String passenger_id_no;
                }
            }
        }
    }
}
