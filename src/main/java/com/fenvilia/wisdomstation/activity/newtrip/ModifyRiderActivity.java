/*
 * Shows the train, rider, seat grade and seat number passed in as string extras, one per line, in
 * PlainActivity's content view; a missing extra is concatenated as the text "null".
 */
package com.fenvilia.wisdomstation.activity.newtrip;

import android.os.Bundle;

import com.fenvilia.wisdomstation.activity.PlainActivity;

/**
 * 乘车信息：显示行程详情交来的车次、乘车人与座位。
 */
public class ModifyRiderActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("乘车信息");
        mTvContent.setText("车次：" + getIntent().getStringExtra("train")
                + "\n乘车人：" + getIntent().getStringExtra("rider")
                + "\n席别：" + getIntent().getStringExtra("seatGrade")
                + "\n座位：" + getIntent().getStringExtra("seatNumber"));
    }
}
