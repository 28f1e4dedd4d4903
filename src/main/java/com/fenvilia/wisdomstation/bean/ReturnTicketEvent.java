/*
 * Event object carrying one flag, isReturn, which its only constructor sets.
 */
package com.fenvilia.wisdomstation.bean;

/** 退票后再次购票。 */
public class ReturnTicketEvent {
    public boolean isReturn;

    public ReturnTicketEvent(boolean isReturn) {
        this.isReturn = isReturn;
    }
}
