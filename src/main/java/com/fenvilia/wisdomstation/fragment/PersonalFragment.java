/*
 * Drives the personal tab: each resume reads the login flag and saved user from SPUtils and either
 * fills or resets the header views, and each tapped entry is routed to a screen. Ticket-related
 * entries go through checkUser, which asks the cookie-based ticket service whether the account
 * session holds and then opens either the requested screen or Login12306Activity carrying that
 * request. Other entries depend only on the local isLogin flag or open their screen directly.
 * changeMsgPonit toggles the message dot and checks the view for null, so calling it before
 * binding or after unbind does nothing.
 */
package com.fenvilia.wisdomstation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.AboutActivity;
import com.fenvilia.wisdomstation.activity.FeedbackActivity;
import com.fenvilia.wisdomstation.activity.MyMessageActivity;
import com.fenvilia.wisdomstation.activity.OnlineServiceActivity;
import com.fenvilia.wisdomstation.activity.SettingsActivity;
import com.fenvilia.wisdomstation.activity.buyTicket.AccountManagement12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.Login12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.Passenger12306Activity;
import com.fenvilia.wisdomstation.activity.buyTicket.StationOrderListActivity;
import com.fenvilia.wisdomstation.activity.traindynamics.StationDetailsActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.activity.usercenter.UserMessageActivity;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.bean.checkUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.CircularImageView;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PersonalFragment extends MsgPointFragment {
    Unbinder unbinder;
    @BindView(R.id.rl_user_icon)
    RelativeLayout rlUserIcon;
    @BindView(R.id.iv_user_icon)
    CircularImageView ivUserIcon;
    @BindView(R.id.iv_user_icon_default)
    ImageView ivUserIconDefault;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_lv_type)
    TextView tvUserLvType;
    @BindView(R.id.ll_user_lv)
    LinearLayout llUserLv;
    @BindView(R.id.tv_bean_num)
    TextView tvBeanNum;
    @BindView(R.id.iv_msg_tips)
    ImageView ivMsgTips;

    /**
     * Created once per view in onCreateView and shared by every checkUser call.
     */
    private LoadingDialog dialog;
    /**
     * Re-read on every onResume, so taps use the value from the most recent resume, not a live
     * check.
     */
    private boolean isLogin;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, null);
        unbinder = ButterKnife.bind(this, view);
        // Must exist before any tap can reach checkUser, which shows it first.
        dialog = new LoadingDialog(mContext);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
        // SPUtils.get returns an Object that this cast unboxes; false is the value passed as the
        // default.
        isLogin = (boolean) SPUtils.get(mContext, "isUCLogin", false);
        Log.e(TAG, "isLogin: "+ isLogin);
        if(isLogin) {
            // setUserInfo reads fields from user directly, so a stored userInfo object must exist
            // whenever the login flag is true.
            UserCenterUser.UserBean user = SPUtils.getObject(mContext,
                    "userInfo", UserCenterUser.UserBean.class);
            setUserInfo(user);
        } else {
            clearUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler serves every listed id; an id added to this list needs a matching case below, or
     * its tap does nothing.
     */
    @OnClick({R.id.ll_ticket_order_all, R.id.ll_ticket_type_untravel, R.id.ll_ticket_type_unpaid,
            R.id.ll_ticket_type_finish, R.id.ll_user_voucher, R.id.ll_user_bean,
            R.id.ll_user_wallet, R.id.ll_user_lv, R.id.ll_my_customer_service, R.id.ll_my_setting,
            R.id.ll_about_us, R.id.ll_feedback, R.id.iv_user_icon, R.id.rl_user_icon,
            R.id.iv_user_icon_default, R.id.ll_passenger, R.id.ll_my_12306, R.id.rl_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_message:
                if (isLogin) {
                    goOtherPage(MyMessageActivity.class);
                } else {
                    goOtherPage(LoginActivity.class);
                }
                break;
            case R.id.ll_my_12306:
                checkUser(new Intent(mContext, AccountManagement12306Activity.class));
                break;
            case R.id.ll_passenger:
                checkUser(new Intent(mContext, Passenger12306Activity.class).putExtra
                        ("isEdit", false));
                break;
            case R.id.iv_user_icon:
            case R.id.iv_user_icon_default:
            case R.id.rl_user_icon:
                if(isLogin) {
                    Intent intent = new Intent(mContext, UserMessageActivity.class);
                    intent.putExtra("from", "person");
                    startActivity(intent);
                } else {
                    goOtherPage(LoginActivity.class);
                }
                break;
            case R.id.ll_ticket_order_all:
                checkUser(new Intent(mContext, StationOrderListActivity.class));
                break;
            case R.id.ll_ticket_type_untravel:
                // The index extra is 0 for untravelled, 1 for unpaid and 2 for finished orders,
                // and the all-orders entry sends none; the order-list screen reads it.
                checkUser(new Intent(mContext, StationOrderListActivity.class).putExtra
                        ("index", 0));
                break;
            case R.id.ll_ticket_type_unpaid:
                checkUser(new Intent(mContext, StationOrderListActivity.class).putExtra
                        ("index", 1));
                break;
            case R.id.ll_ticket_type_finish:
                checkUser(new Intent(mContext, StationOrderListActivity.class).putExtra
                        ("index", 2));
                break;
            case R.id.ll_user_voucher:
                goOtherPage(StationDetailsActivity.class);
                break;
            case R.id.ll_user_bean:
                // The bean and wallet entries only pop the showNothingWindow window, anchored with
                // this fragment's layout id.
                showNothingWindow(R.layout.fragment_personal);
                break;
            case R.id.ll_user_wallet:
                showNothingWindow(R.layout.fragment_personal);
                break;
            case R.id.ll_my_customer_service:
                goOtherPage(OnlineServiceActivity.class);
                break;
            case R.id.ll_my_setting:
                goOtherPage(SettingsActivity.class);
                break;
            case R.id.ll_about_us:
                goOtherPage(AboutActivity.class);
                break;
            case R.id.ll_feedback:
                if (!isLogin) {
                    goOtherPage(LoginActivity.class);
                } else {
                    goOtherPage(FeedbackActivity.class);
                }
                break;
        }
    }

    private void goOtherPage(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    /**
     * The dialog is shown before the request and dismissed in both callbacks, so it never stays up
     * after a reply or a failure while the fragment is attached.
     */
    private void checkUser(final Intent intent) {
        dialog.show();
        Call<checkUser> call = RestfulService.getCookie12306ServiceAPI(mContext).checkUser();
        call.enqueue(new Callback<checkUser>() {
            @Override
            public void onResponse(Call<checkUser> call, Response<checkUser> response) {
                // Retrofit gives a null body for a non-success reply, so it is sent to onFailure,
                // which dismisses the dialog and shows the network error toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A reply that comes after the fragment has left its activity opens nothing.
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                checkUser bean = response.body();
                // flag true opens the requested screen at once; false opens the ticket login
                // screen with the original intent under the key intent.
                if (bean.data.flag) {
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, Login12306Activity.class)
                    .putExtra("intent", intent));
                }
            }

            @Override
            public void onFailure(Call<checkUser> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * With an empty URL only the default icon is made visible; otherwise the default is hidden and
     * Glide loads the URL into the round icon, showing R.drawable.user until the image arrives.
     */
    private void setUserInfo(UserCenterUser.UserBean user) {
        String headImgUrl = user.getHeadImgUrl();
        Log.e(TAG, "headImgUrl: "+ headImgUrl);
        if (TextUtils.isEmpty(headImgUrl)) {
            ivUserIconDefault.setVisibility(View.VISIBLE);
        } else {
            ivUserIconDefault.setVisibility(View.GONE);
            ivUserIcon.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(headImgUrl).placeholder(R.drawable.user).into(ivUserIcon);
        }
        rlUserIcon.setVerticalGravity(Gravity.NO_GRAVITY);
        tvUserName.setText(user.getNickName());
        llUserLv.setVisibility(View.VISIBLE);
        // Every logged-in user gets this fixed level label; nothing here reads a level from user.
        tvUserLvType.setText("普通会员");
    }

    /**
     * Restores the logged-out header; tvBeanNum is set only here, since setUserInfo never writes
     * it.
     */
    private void clearUserInfo() {
        ivUserIconDefault.setVisibility(View.VISIBLE);
        ivUserIcon.setVisibility(View.GONE);
        llUserLv.setVisibility(View.GONE);
        tvUserName.setText("未登录");
        tvBeanNum.setText("0 个");
    }

    @Override
    public void changeMsgPonit(boolean isShow) {
        // The null check covers calls made before ButterKnife binds the views or after unbind
        // clears them.
        if (ivMsgTips != null) {
            ivMsgTips.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
