/*
 * Shows the username of the logged-in ticketing account and lets the user log out. Both calls go
 * through the cookie-based service API built from mContext. The username is filled in only when
 * the response has data. Logging out posts Login12306Event(false) so subscribers can react, then
 * closes the page.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.os.Bundle;
import android.view.View;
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
 * 12306账号：显示当前账号，可退出登录（发出 Login12306Event(false)）。
 */
public class AccountManagement12306Activity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_username)
    TextView tvUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management12306);
        ButterKnife.bind(this);
        tvTitle.setText("12306账号");
        // Runs asynchronously; the username field stays as laid out until a response with data
        // arrives.
        RestfulService.getCookie12306ServiceAPI(mContext).checkUser().enqueue(new Callback<checkUser>() {
            @Override
            public void onResponse(Call<checkUser> call, Response<checkUser> response) {
                checkUser bean = response.body();
                if (bean != null && bean.data != null) {
                    tvUsername.setText(bean.data.username);
                }
            }

            @Override
            public void onFailure(Call<checkUser> call, Throwable t) {
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_logout})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
        showKProgress();
        // Any response, whatever its body, counts as logged out: the event is posted and the page
        // finishes. Only a network failure keeps the page open with an error toast.
        RestfulService.getCookie12306ServiceAPI(mContext).logout12306().enqueue(new Callback<checkUser>() {
            @Override
            public void onResponse(Call<checkUser> call, Response<checkUser> response) {
                hidKprogress();
                EventBus.getDefault().post(new Login12306Event(false));
                finish();
            }

            @Override
            public void onFailure(Call<checkUser> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
