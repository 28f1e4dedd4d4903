/*
 * Placeholder online service page: start opens it with a "data" extra, and onCreate shows a fixed
 * title and a notice that chat is not available here.
 */
package com.fenvilia.wisdomstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 在线客服。替代页面：真正的客服是外部聊天服务，这里无法接入，只显示说明。
 */
public class OnlineServiceActivity extends PlainActivity {

    public static void start(Context context, String data) {
        context.startActivity(new Intent(context, OnlineServiceActivity.class).putExtra("data", data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("在线客服");
        mTvContent.setText("在线客服由外部服务提供，此处为替代页面，暂不能会话。");
    }
}
