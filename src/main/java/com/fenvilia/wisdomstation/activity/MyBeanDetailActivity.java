/*
 * Shows a fixed "no points details" message on the shared plain title-and-text page.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;

/**
 * 积分明细：普通页面。
 */
public class MyBeanDetailActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("积分明细");
        mTvContent.setText("暂无积分明细");
    }
}
