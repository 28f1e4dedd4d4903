/*
 * Collects a user name and password, checks that neither is empty, and sends them with login12306.
 * Success needs status true, non-null data and data.flag true. On success a Login12306Event(true)
 * goes out on the default EventBus, an optional follow-up Intent from the "intent" extra is
 * started, and the screen closes. Any other response keeps the screen open and shows the server
 * message when there is one.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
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
import com.fenvilia.wisdomstation.bean.Login12306Event;
import com.fenvilia.wisdomstation.bean.checkUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 12306登录。成功后发出 Login12306Event(true)，并打开 "intent" 里带来的页面（如有）。
 */
public class Login12306Activity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login12306);
        ButterKnife.bind(this);
        tvTitle.setText("登录12306");
    }

    /**
     * One handler serves both buttons; the back button returns early, so the login checks run only
     * for the login button.
     */
    @OnClick({R.id.iv_back, R.id.tv_login})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
        // The user name is trimmed but the password is not, so spaces typed in a password are sent
        // as part of it.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();
        // The checks run in order, so a form missing both fields reports only the missing user
        // name.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort(mContext, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入密码");
            return;
        }
        showKProgress();
        RestfulService.getCookie12306ServiceAPI(mContext).login12306(username, password).enqueue(new Callback<checkUser>() {
            @Override
            public void onResponse(Call<checkUser> call, Response<checkUser> response) {
                hidKprogress();
                checkUser bean = response.body();
                if (bean != null && bean.status && bean.data != null && bean.data.flag) {
                    // The event is posted before the follow-up screen starts and before finish, so
                    // subscribers hear of the login while this screen still exists.
                    EventBus.getDefault().post(new Login12306Event(true));
                    // A caller that wants to land somewhere after login puts a ready Intent under
                    // "intent"; without it the screen just closes.
                    Intent next = getIntent().getParcelableExtra("intent");
                    if (next != null) {
                        startActivity(next);
                    }
                    finish();
                } else {
                    // Falls back to a generic failure text when the body, its data or its message
                    // is missing or empty.
                    ToastUtil.showShort(mContext, bean != null && bean.data != null && !TextUtils.isEmpty(bean.data.message) ? bean.data.message : "登录失败");
                }
            }

            @Override
            public void onFailure(Call<checkUser> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
