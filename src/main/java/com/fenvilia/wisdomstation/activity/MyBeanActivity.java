/*
 * Shows the user's sign-in and points page: seven daily sign-in icons, the point total and three
 * task buttons, all filled from one score query. The user read in init() supplies the id sent with
 * each request: sign-in, mall link and score. Each request shows the one shared loading dialog and
 * its callback dismisses it. A response with no body is passed to onFailure, so a network-error
 * toast covers both cases. The score is fetched on every onResume and again after a successful
 * sign-in, so the page refreshes on return from the screens it opens.
 */
package com.fenvilia.wisdomstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.newtrip.AddNewTripActivity;
import com.fenvilia.wisdomstation.activity.usercenter.UserMessageActivity;
import com.fenvilia.wisdomstation.bean.DailyAttendance;
import com.fenvilia.wisdomstation.bean.DestroyStationInfoEvent;
import com.fenvilia.wisdomstation.bean.PointBean;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.bean.UserScore;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MyBeanActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_top_bg)
    RelativeLayout rlTopBg;
    @BindView(R.id.iv_bean1)
    ImageView ivBean1;
    @BindView(R.id.iv_bean2)
    ImageView ivBean2;
    @BindView(R.id.iv_bean3)
    ImageView ivBean3;
    @BindView(R.id.iv_bean4)
    ImageView ivBean4;
    @BindView(R.id.iv_bean5)
    ImageView ivBean5;
    @BindView(R.id.iv_bean6)
    ImageView ivBean6;
    @BindView(R.id.iv_bean7)
    ImageView ivBean7;
    @BindView(R.id.ll_top_bg)
    LinearLayout llTopBg;
    @BindView(R.id.tv_bean_count)
    TextView tvBeanCount;
    @BindView(R.id.ll_fz)
    LinearLayout llFz;
    @BindView(R.id.ll_mx)
    LinearLayout llMx;
    @BindView(R.id.tv_sign_in)
    TextView tvSignIn;
    @BindView(R.id.tv_go_sc)
    TextView tvGoSc;
    @BindView(R.id.tv_ws_message)
    TextView tvWsMessage;
    @BindView(R.id.tv_bind_trip)
    TextView tvBindTrip;
    @BindView(R.id.tv_share_trip)
    TextView tvShareTrip;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Read once in init(). Its getUserId() is sent as a string with all three requests.
     */
    UserCenterUser.UserBean user;
    /**
     * One dialog instance is shared by all requests, so whichever callback arrives first dismisses
     * it.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bean);
        ButterKnife.bind(this);
        AppUtil.addActivity(this);
        init();
    }

    private void init() {
        user = SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class);
        mLoadingDialog = new LoadingDialog(mContext);
    }

    @OnClick({R.id.iv_back, R.id.ll_fz, R.id.ll_mx, R.id.tv_sign_in, R.id.tv_go_sc, R.id.tv_ws_message, R.id.tv_bind_trip, R.id.tv_share_trip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_fz:
                startActivity(new Intent(mContext, BeanRuleActivity.class));
                break;
            case R.id.ll_mx:
                startActivity(new Intent(mContext, MyBeanDetailActivity.class));
                break;
            case R.id.tv_sign_in:
                signIn();
                break;
            case R.id.tv_go_sc:
                queryMallData();
                break;
            case R.id.tv_ws_message:
                startActivity(new Intent(mContext, UserMessageActivity.class));
                break;
            case R.id.tv_bind_trip:
                startActivity(new Intent(mContext, AddNewTripActivity.class));
                break;
            case R.id.tv_share_trip:
                // Opens no screen. It only posts DestroyStationInfoEvent(true) on the default
                // EventBus for whatever subscribes to it.
                EventBus.getDefault().post(new DestroyStationInfoEvent(true));
                break;
        }
    }

    /**
     * 签到
     */
    private void signIn() {
        mLoadingDialog.show();
        RestfulService.getCommonServiceAPI().dailyAttendance(String.valueOf(user.getUserId())).enqueue(new Callback<DailyAttendance>() {
            @Override
            public void onResponse(Call<DailyAttendance> call, Response<DailyAttendance> response) {
                // A null body is treated as a network failure. The return stops the code below
                // from running after onFailure has already dismissed the dialog.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                mLoadingDialog.dismiss();
                DailyAttendance body = response.body();
                // State "1" means success; any other state shows the server's msg.
                if ("1".equals(body.state)) {
                    ToastUtil.showShort(mContext, "签到成功");
                    // The score is reloaded so the day icons, total and sign-in button show the
                    // new sign-in.
                    getUserScore();
                } else {
                    ToastUtil.showShort(mContext, body.msg);
                }
            }

            @Override
            public void onFailure(Call<DailyAttendance> call, Throwable t) {
                mLoadingDialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * 积分商城
     */
    private void queryMallData() {
        mLoadingDialog.show();
        RestfulService.getCommonServiceAPI().pointMall(String.valueOf(user.getUserId())).enqueue(new Callback<PointBean>() {
            @Override
            public void onResponse(Call<PointBean> call, Response<PointBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                mLoadingDialog.dismiss();
                PointBean body = response.body();
                if ("1".equals(body.state)) {
                    Log.e(TAG, "data: " + body.data);
                    // body.data is handed to WebViewActivity together with the "积分商城" title.
                    WebViewActivity.start(mContext, "积分商城", body.data);
                } else {
                    ToastUtil.showShort(mContext, body.msg);
                }
            }

            @Override
            public void onFailure(Call<PointBean> call, Throwable t) {
                mLoadingDialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this call provides the page's first load.
        getUserScore();
    }

    /**
     * 查询用户积分
     */
    private void getUserScore() {
        mLoadingDialog.show();
        RestfulService.getCommonServiceAPI().getScore(String.valueOf(user.getUserId())).enqueue(new Callback<UserScore>() {
            @Override
            public void onResponse(Call<UserScore> call, Response<UserScore> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                mLoadingDialog.dismiss();
                UserScore body = response.body();
                if ("1".equals(body.state)) {
                    UserScore.Data data = body.getData();
                    //签到天数
                    showBean(data.continuity);
                    //签到积分
                    tvBeanCount.setText(data.userScore);
                    //立刻签到
                    tvSignIn.setText("0".equals(data.todaySign)?"立即签到 +"+data.scoreSign:"已签到");
                    // The button is enabled only when todaySign is "0". Any other value, null
                    // included, shows "已签到" and disables it. For example, todaySign "0" with
                    // scoreSign 5 reads "立即签到 +5".
                    tvSignIn.setEnabled("0".equals(data.todaySign));
                    //用户信息
                    statusDisplay(data.getUserBasicsInfo(), tvWsMessage);
                    //绑定行程
                    statusDisplay(data.getScheduleBind(), tvBindTrip);
                    //分享行程
                    statusDisplay(data.getRideSharing(), tvShareTrip);
                } else {
                    ToastUtil.showShort(mContext, body.msg);
                }
            }

            @Override
            public void onFailure(Call<UserScore> call, Throwable t) {
                mLoadingDialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * 1已完成，其他未完成
     */
    private void statusDisplay(String typeNum, TextView tv) {
        // Any value other than "1", null included, counts as not done: style-color text, enabled
        // button and the not-done background. Done tasks get white text and are disabled, so they
        // cannot be tapped again.
        boolean ishave = "1".equals(typeNum);
        tv.setText(ishave ? "已完成" : "未完成");
        tv.setTextColor(getResources().getColor(ishave ? R.color.white : R.color.style_color));
        tv.setEnabled(!ishave);
        tv.setBackgroundResource(ishave ? R.drawable.shape_bg_bean_ywc : R.drawable.shape_bg_bean_wwc);
    }

    /**
     * 显示签到积分
     *
     * @param continuity 签到天数
     */
    private void showBean(int continuity) {
        // Icon n is lit when continuity > n - 1, so 3 lights icons one to three. Values of 7 or
        // more light all seven, and 0 or less lights none. Icons two to six share the day26
        // images; the first and seventh have their own.
        ivBean1.setImageResource(continuity > 0 ? R.drawable.day1_y : R.drawable.day1_w);
        ivBean2.setImageResource(continuity > 1 ? R.drawable.day26_y : R.drawable.day26_w);
        ivBean3.setImageResource(continuity > 2 ? R.drawable.day26_y : R.drawable.day26_w);
        ivBean4.setImageResource(continuity > 3 ? R.drawable.day26_y : R.drawable.day26_w);
        ivBean5.setImageResource(continuity > 4 ? R.drawable.day26_y : R.drawable.day26_w);
        ivBean6.setImageResource(continuity > 5 ? R.drawable.day26_y : R.drawable.day26_w);
        ivBean7.setImageResource(continuity > 6 ? R.drawable.day7_y : R.drawable.day7_w);
    }

}
