/*
 * Shows the "station" extra on the shared plain page, or the current station from AppUtil when the
 * extra is absent.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;

import com.fenvilia.wisdomstation.util.AppUtil;

/**
 * 全站通讯：显示所选车站（"station"，默认当前车站）。
 */
public class StationMorePhoneActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("全站通讯");
        String station = getIntent().getStringExtra("station");
        mTvContent.setText("车站：" + (station == null ? AppUtil.getStationNow(mContext) : station));
    }
}
