/*
 * Adds nothing to Base12306 and is the reply type of submitOrderRequest, getQueueCount,
 * continuePayNoCompleteMyOrder and resginTicket.
 */
package com.fenvilia.wisdomstation.bean;

public class submitOrder extends Base12306 {
}
