package com.fenvilia.wisdomstation.activity.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.util.SPUtils;

/**
 * 个人信息：显示已登录用户（"userInfo"）的昵称和账号。
 */
public class UserMessageActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        ButterKnife.bind(this);
        mTvTitle.setText("个人信息");
        UserCenterUser.UserBean user = SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class);
        mTvContent.setText(user == null ? "未登录" : "昵称：" + user.getNickName() + "\n账号：" + user.getAccount());
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
