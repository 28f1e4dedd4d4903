/*
 * Event object carrying one integer type, set at construction.
 */
package com.fenvilia.wisdomstation.bean;

public class DriveEvent {
    public int type;

    public DriveEvent(int type) {
        this.type = type;
    }
}
