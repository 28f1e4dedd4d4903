/*
 * Shows a fixed title and a fixed empty-state message in the inherited title and content views;
 * nothing is loaded or stored.
 */
package com.fenvilia.wisdomstation.activity.traindynamics;

import android.os.Bundle;

import com.fenvilia.wisdomstation.activity.PlainActivity;

/**
 * 我的卡券（"我的"页的卡券入口）：普通页面。
 */
public class StationDetailsActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("我的卡券");
        mTvContent.setText("暂无卡券");
    }
}
