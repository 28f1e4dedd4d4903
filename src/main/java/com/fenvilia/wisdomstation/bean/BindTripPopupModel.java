/*
 * Response type with only the state and msg it inherits.
 */
package com.fenvilia.wisdomstation.bean;

public class BindTripPopupModel extends Base {
}
