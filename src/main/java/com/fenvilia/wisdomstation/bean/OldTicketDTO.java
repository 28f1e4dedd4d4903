package com.fenvilia.wisdomstation.bean;

/** payOrderInit 页中 oldTicketDTOJson 的一项。 */
public class OldTicketDTO {
    public float str_ticket_price_page;
}
