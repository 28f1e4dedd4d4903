package com.fenvilia.wisdomstation.util;

/** 城市选择历史的存储。 */
public class CityHistoryDataSave {
}
