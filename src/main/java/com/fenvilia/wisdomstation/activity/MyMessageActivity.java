/*
 * Shows a fixed "no messages" text on the shared plain title-and-text page.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;

/**
 * 我的消息：普通页面。
 */
public class MyMessageActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("我的消息");
        mTvContent.setText("暂无消息");
    }
}
