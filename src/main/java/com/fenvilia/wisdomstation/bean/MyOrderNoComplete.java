/*
 * Reply of 12306/queryMyOrderNoComplete, which the order list fragment reads when its type is 2.
 * data.orderDBList fills that page's list, and data.orderCacheDTO sits beside it for an order that
 * is still queued.
 */
package com.fenvilia.wisdomstation.bean;

import java.util.List;

/** 未完成（待支付）订单。票与 QueryMyOrderBean 的票同形。 */
public class MyOrderNoComplete extends Base12306 {
    public DataBean data;

    public static class DataBean {
        public List<OrderDBListBean> orderDBList;
        /** 排队中的订单，message 非空时为失败提示 */
        public OrderCacheDTOBean orderCacheDTO;

        public static class OrderCacheDTOBean {
            public MessageBean message;

            public static class MessageBean {
                public String message;
            }
        }

        public static class OrderDBListBean {
            public String sequence_no;
            public String order_date;
            public String train_code_page;
            public List<String> from_station_name_page;
            public List<String> to_station_name_page;
            public List<String> array_passser_name_page;
            public String start_train_date_page;
            public String start_time_page;
            public String arrive_time_page;
            /**
             * The total is a float here, while each ticket's str_ticket_price_page is text.
             */
            public float ticket_total_price_page;
            public List<TicketsBean> tickets;

            /**
             * Declares no members, so each ticket has every field of the QueryMyOrderBean ticket
             * and is accepted wherever that type is expected.
             */
            public static class TicketsBean extends QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean {
            }
        }
    }
}
