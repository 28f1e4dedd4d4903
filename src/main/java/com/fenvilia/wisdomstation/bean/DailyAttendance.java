/*
 * Response type adding no fields to the inherited state and msg.
 */
package com.fenvilia.wisdomstation.bean;

public class DailyAttendance extends Base {
}
