/*
 * Event object carrying one flag, set at construction, though the public field stays writable.
 */
package com.fenvilia.wisdomstation.bean;

public class DestroyStationInfoEvent {
    public boolean isDestroy;

    public DestroyStationInfoEvent(boolean isDestroy) {
        this.isDestroy = isDestroy;
    }
}
