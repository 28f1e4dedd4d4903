/*
 * Shows the fixed points rules text on the shared plain title-and-text page.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;

/**
 * 积分规则：普通页面。
 */
public class BeanRuleActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("积分规则");
        mTvContent.setText("1. 每日签到可获得积分，连续签到奖励更多。\n2. 完善个人信息、绑定行程、分享行程可获得积分。");
    }
}
