/*
 * Holder type with an empty nested DataBean; neither declares any fields.
 */
package com.fenvilia.wisdomstation.bean;

public class AllHistoryItineraryBean {
    public static class DataBean {
    }
}
