/*
 * Reads the user object saved under "userInfo" at login and shows its nickname and account on two
 * lines, or a not-logged-in message when nothing is stored.
 */
package com.fenvilia.wisdomstation.activity.usercenter;

import android.os.Bundle;

import com.fenvilia.wisdomstation.activity.PlainActivity;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.util.SPUtils;

/**
 * 个人信息：显示已登录用户（"userInfo"）的昵称和账号。
 */
public class UserMessageActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText("个人信息");
        UserCenterUser.UserBean user = SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class);
        mTvContent.setText(user == null ? "未登录" : "昵称：" + user.getNickName() + "\n账号：" + user.getAccount());
    }
}
