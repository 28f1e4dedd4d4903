/*
 * Shows the time query title and the current station name from AppUtil on the shared plain page.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;

import com.fenvilia.wisdomstation.util.AppUtil;

/**
 * 时刻查询：显示当前车站。
 */
public class PunctualQueryActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("时刻查询");
        mTvContent.setText("当前车站：" + AppUtil.getStationNow(mContext));
    }
}
