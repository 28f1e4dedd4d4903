/*
 * Shows fixed feedback contact text on the shared plain title-and-text page.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;

/**
 * 意见反馈：说明反馈途径的普通页面。
 */
public class FeedbackActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("意见反馈");
        mTvContent.setText("如有意见或建议，请联系车站服务台。");
    }
}
