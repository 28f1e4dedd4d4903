package com.fenvilia.wisdomstation.util;

import android.content.Context;

import com.fenvilia.wisdomstation.bean.CityHistory;

/** 城市选择历史的存储。 */
public class CityHistoryDataSave extends CommonSaveUtil<CityHistory> {
    public CityHistoryDataSave(Context context) {
        super(context, CityHistory.class);
    }
}
