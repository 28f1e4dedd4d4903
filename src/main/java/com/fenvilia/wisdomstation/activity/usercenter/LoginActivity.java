/*
 * Collects an account and password, calls the common service login asynchronously, and on a
 * successful reply stores a logged-in flag plus the user data before closing the page. The loading
 * dialog is shown before the request and is dismissed first in both callbacks. The object stored
 * under "userInfo" is what UserMessageActivity reads back.
 */
package com.fenvilia.wisdomstation.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户中心登录：成功后保存 "isUCLogin" 和 "userInfo"，关闭页面。
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mTvTitle.setText("登录");
        // Created once here and reused for every login attempt, so repeated taps show the same
        // dialog.
        mDialog = new LoadingDialog(mContext);
    }

    @OnClick({R.id.iv_back, R.id.tv_login})
    public void onViewClicked(View view) {
        // Only the back and login buttons are bound, so any other id reaching this point is the
        // login button.
        if (view.getId() == R.id.iv_back) {
            finish();
            return;
        }
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed. The account is checked first, so with both fields empty only the account prompt
        // shows.
        String account = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort(mContext, "请输入账号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入密码");
        } else {
            login(account, password);
        }
    }

    private void login(String account, String password) {
        mDialog.show();
        RestfulService.getCommonServiceAPI().login(account, password).enqueue(new Callback<UserCenterUser>() {
            @Override
            public void onResponse(Call<UserCenterUser> call, Response<UserCenterUser> response) {
                mDialog.dismiss();
                UserCenterUser body = response.body();
                // Success is the string "1" in state. Any other value shows the server's msg
                // instead and keeps the page open.
                if ("1".equals(body.state)) {
                    SPUtils.put(mContext, "isUCLogin", true);
                    SPUtils.putObject(mContext, "userInfo", body.data);
                    ToastUtil.showShort(mContext, "登录成功");
                    finish();
                } else {
                    ToastUtil.showShort(mContext, body.msg);
                }
            }

            @Override
            public void onFailure(Call<UserCenterUser> call, Throwable t) {
                mDialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
