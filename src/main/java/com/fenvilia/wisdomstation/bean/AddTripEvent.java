package com.fenvilia.wisdomstation.bean;

/** 行程已添加。 */
public class AddTripEvent {
}
