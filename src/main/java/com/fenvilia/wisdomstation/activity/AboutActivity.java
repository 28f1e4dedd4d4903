/*
 * Shows a fixed title and a two-line app introduction on the shared plain title-and-text page.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;

/**
 * 关于：应用名称与简介。
 */
public class AboutActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("关于我们");
        mTvContent.setText("智慧车站\n车站大屏、行程、购票与出行服务。");
    }
}
