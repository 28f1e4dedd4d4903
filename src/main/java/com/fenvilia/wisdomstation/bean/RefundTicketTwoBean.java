/*
 * Reply of 12306/returnTicket, carrying only a status flag.
 */
package com.fenvilia.wisdomstation.bean;

public class RefundTicketTwoBean {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
