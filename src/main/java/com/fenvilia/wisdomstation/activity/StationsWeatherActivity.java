/*
 * Sets the inherited title view to 实时天气 and the content view to two lines, 车站 and 城市, filled from
 * AppUtil.getStationNow and AppUtil.getLocateCity.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;

import com.fenvilia.wisdomstation.util.AppUtil;

/**
 * 实时天气：显示当前车站及其城市。
 */
public class StationsWeatherActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("实时天气");
        mTvContent.setText("车站：" + AppUtil.getStationNow(mContext) + "\n城市：" + AppUtil.getLocateCity(mContext));
    }
}
