/*
 * Reply of 12306/returnTicketAffirm, read through getters: status at the top, with the fee and the
 * refund amount in data.
 */
package com.fenvilia.wisdomstation.bean;

/** 退票确认：手续费和应退金额。 */
public class RefundTicketBean {
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both amounts are strings as received, so convert them before comparing or summing.
         */
        private String return_cost;
        private String return_price;

        public String getReturn_cost() {
            return return_cost;
        }

        public String getReturn_price() {
            return return_price;
        }
    }
}
