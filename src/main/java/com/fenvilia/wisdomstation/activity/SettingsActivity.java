/*
 * Settings page whose logout button clears the user-center login state. Both back and logout
 * finish the page.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;

/**
 * 设置：退出用户中心登录。
 */
public class SettingsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        mTvTitle.setText("设置");
    }

    @OnClick({R.id.iv_back, R.id.tv_logout})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_logout) {
            // Sets the flag that MainActivity.openWithLogin reads and removes the stored
            // "userInfo", so the next guarded entry goes to LoginActivity.
            SPUtils.put(mContext, "isUCLogin", false);
            SPUtils.remove(mContext, "userInfo");
            ToastUtil.showShort(mContext, "已退出登录");
        }
        finish();
    }
}
