/*
 * Shows a fixed title and a line saying that the train in the "tripNo" extra has no messages yet;
 * a missing extra appears as "null".
 */
package com.fenvilia.wisdomstation.activity.newtrip;

import android.os.Bundle;

import com.fenvilia.wisdomstation.activity.PlainActivity;

/**
 * 行程消息：显示所交车次（"tripNo"）。
 */
public class TravelMessageNotificationActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("行程消息");
        mTvContent.setText(getIntent().getStringExtra("tripNo") + " 次列车暂无消息");
    }
}
