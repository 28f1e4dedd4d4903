/*
 * Shows the "ticketString" extra text passed from the scanner on the shared plain title-and-text
 * page.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;

/**
 * 扫码结果：显示 CaptureActivity 识别出的文字（"ticketString"）。
 */
public class RectCameraAddTripActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("扫描结果");
        mTvContent.setText(getIntent().getStringExtra("ticketString"));
    }
}
