/*
 * Shows a fixed title and a short text on how to add a trip, using the title and content views
 * PlainActivity provides.
 */
package com.fenvilia.wisdomstation.activity.newtrip;

import android.os.Bundle;

import com.fenvilia.wisdomstation.activity.PlainActivity;

/**
 * 添加行程（积分任务入口）：说明添加行程的途径。
 */
public class AddNewTripActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("添加行程");
        mTvContent.setText("在“服务”页按车次或出发地、目的地查询，即可添加行程。");
    }
}
