/*
 * Shows one ticket from the "ticketsBean" extra and runs a two-step refund for it. init fills the
 * views from the ticket and calls returnTicketAffirm to get a quote, which shows two amounts.
 * Confirming, once logged in, calls returnTicket; on success the finish panels appear and
 * deleteTrip removes the trip through the common service. Every exit path calls
 * AppUtil.finishAllActivity, and addActivity in onCreate registers this screen for that call.
 * Buying again also posts a ReturnTicketEvent before closing.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.bean.Base;
import com.fenvilia.wisdomstation.bean.QueryMyOrderBean;
import com.fenvilia.wisdomstation.bean.RefundTicketBean;
import com.fenvilia.wisdomstation.bean.RefundTicketTwoBean;
import com.fenvilia.wisdomstation.bean.ReturnTicketEvent;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class Refund12306Activity extends BaseActivity {

    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.activity_booking_tv_train_code)
    TextView activityBookingTvTrainCode;
    @BindView(R.id.activity_booking_tv_num)
    TextView activityBookingTvNum;
    @BindView(R.id.activity_booking_tv_date)
    TextView activityBookingTvDate;
    @BindView(R.id.activity_booking_tv_start_name)
    TextView activityBookingTvStartName;
    @BindView(R.id.activity_booking_tv_end_name)
    TextView activityBookingTvEndName;
    @BindView(R.id.activity_booking_tv_start_time)
    TextView activityBookingTvStartTime;
    @BindView(R.id.activity_booking_tv_lishi)
    TextView activityBookingTvLishi;
    @BindView(R.id.activity_booking_tv_end_time)
    TextView activityBookingTvEndTime;
    @BindView(R.id.tv_coach_seat_num)
    TextView tvCoachSeatNum;
    @BindView(R.id.activity_booking_tv_user_name)
    TextView activityBookingTvUserName;
    @BindView(R.id.activity_booking_tv_user_id)
    TextView activityBookingTvUserId;
    @BindView(R.id.activity_booking_tv_user_seat_type)
    TextView activityBookingTvUserSeatType;
    @BindView(R.id.activity_booking_tv_user_ticket_type)
    TextView activityBookingTvUserTicketType;
    @BindView(R.id.tv_seat_tips)
    TextView tvSeatTips;
    @BindView(R.id.tv_return_code)
    TextView tvReturnCode;
    @BindView(R.id.activity_booking_tv_money)
    TextView activityBookingTvMoney;
    @BindView(R.id.tv_money1)
    TextView tvMoney1;
    @BindView(R.id.tv_money2)
    TextView tvMoney2;
    @BindView(R.id.tv_qr_refund)
    TextView tvQrRefund;
    @BindView(R.id.ll_refund_finish)
    LinearLayout llRefundFinish;
    @BindView(R.id.tv_return_price)
    TextView tvReturnPrice;
    @BindView(R.id.tv_tips1)
    TextView tvTips1;
    @BindView(R.id.tv_tips2)
    TextView tvTips2;
    @BindView(R.id.ll_type_finish)
    LinearLayout llTypeFinish;
    @BindView(R.id.tv_buy_ticket)
    TextView tvBuyTicket;
    @BindView(R.id.tv_look_orfer)
    TextView tvLookOrfer;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Read from the intent in init and used by every request and by initView, so the extra must be
     * present.
     */
    private QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean ticketsBean;
    /**
     * The quote from refundTicketOne; it is null until that request succeeds, and refundTicketTwo
     * reads the return price from it.
     */
    private RefundTicketBean.DataBean refundTicketBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_12306);
        ButterKnife.bind(this);
        // Registers this screen so that finishAllActivity closes it together with the other
        // registered screens.
        AppUtil.addActivity(this);
        init();
    }

    private void init() {
        tvTitle.setText("退票");
        tvRight.setText("完成");
        ticketsBean = (QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean) getIntent().getSerializableExtra("ticketsBean");
        refundTicketOne();
        initView();
    }

    private void refundTicketOne() {
        // The ticket's fields go to returnTicketAffirm in the order the service method takes them:
        // seat_no is sent in two positions and the last argument is an empty string. Any failure
        // shows a toast and closes the screen, since nothing here can proceed without a quote.
        showKProgress();
        QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean.StationTrainDTOBean stationTrainDTO = ticketsBean.stationTrainDTO;
        QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean.PassengerDTOBean passengerDTO = ticketsBean.passengerDTO;
        RestfulService.getCookie12306ServiceAPI(mContext).returnTicketAffirm(
                ticketsBean.sequence_no,
                ticketsBean.batch_no,
                ticketsBean.coach_no,
                ticketsBean.seat_no,
                ticketsBean.start_train_date_page,
                stationTrainDTO.station_train_code,
                ticketsBean.coach_name,
                ticketsBean.seat_no,
                ticketsBean.seat_type_name,
                ticketsBean.train_date,
                stationTrainDTO.from_station_name,
                stationTrainDTO.to_station_name,
                stationTrainDTO.start_time,
                passengerDTO.passenger_name,
                stationTrainDTO.from_station_telecode,
                stationTrainDTO.to_station_telecode,
                stationTrainDTO.trainDTO.train_no,
                passengerDTO.passenger_id_type_code,
                passengerDTO.passenger_id_no, ""
        ).enqueue(new Callback<RefundTicketBean>() {
            @Override
            public void onResponse(Call<RefundTicketBean> call, Response<RefundTicketBean> response) {
                // A null body goes through onFailure, which hides the progress indicator, shows a
                // toast and finishes.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                hidKprogress();
                RefundTicketBean body = response.body();
                if (body.isStatus()) {
                    refundTicketBean = body.getData();
                    // Both amounts are shown as returned, prefixed with the currency sign, with no
                    // formatting.
                    tvMoney1.setText("￥" + refundTicketBean.getReturn_cost());
                    tvMoney2.setText("￥" + refundTicketBean.getReturn_price());
                } else {
                    ToastUtil.showShort(mContext, "数据获取失败，请重试");
                    finish();
                }
            }

            @Override
            public void onFailure(Call<RefundTicketBean> call, Throwable t) {
                ToastUtil.showShort(mContext, "数据获取失败，请重试");
                hidKprogress();
                finish();
            }
        });
    }

    private void initView() {
        activityBookingTvTrainCode.setText(ticketsBean.stationTrainDTO.station_train_code);
        activityBookingTvNum.setText("取票号：" + ticketsBean.sequence_no);
        // Keeps the first ten characters as the date. start_time and arrive_time are cut to
        // characters 11 to 16, which turns text laid out as "yyyy-MM-dd HH:mm:ss" into "HH:mm".
        // Shorter strings throw StringIndexOutOfBoundsException.
        activityBookingTvDate.setText(ticketsBean.start_train_date_page.substring(0, 10));
        activityBookingTvStartName.setText(ticketsBean.stationTrainDTO.from_station_name);
        activityBookingTvEndName.setText(ticketsBean.stationTrainDTO.to_station_name);
        String startTime = ticketsBean.stationTrainDTO.start_time;
        String endTime = ticketsBean.stationTrainDTO.arrive_time;
        activityBookingTvStartTime.setText(startTime.substring(11, 16));
        activityBookingTvEndTime.setText(endTime.substring(11, 16));

        QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean.PassengerDTOBean passengerDTO = ticketsBean.passengerDTO;
        // Joins the coach number, the coach label and the seat name into one line of text.
        tvCoachSeatNum.setText(ticketsBean.coach_no + "车厢" + ticketsBean.seat_name);
        activityBookingTvUserName.setText(passengerDTO.passenger_name);
        activityBookingTvUserId.setText(handleIdNo(passengerDTO.passenger_id_no));
        activityBookingTvUserSeatType.setText(ticketsBean.seat_type_name);
        activityBookingTvMoney.setText("￥" + ticketsBean.str_ticket_price_page);
    }

    @OnClick({R.id.iv_back, R.id.tv_right, R.id.tv_qr_refund, R.id.tv_look_orfer, R.id.tv_buy_ticket})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon, the finish text and the view-order link all close every
                // registered screen, not only this one.
                AppUtil.finishAllActivity();
                break;
            case R.id.tv_right:
                AppUtil.finishAllActivity();
                break;
            case R.id.tv_qr_refund:
                // Reads the login flag from SPUtils, defaulting to false. When not logged in, only
                // the login screen opens, and the user must tap refund again after returning.
                boolean isLogin = (boolean) SPUtils.get(mContext, "isUCLogin", false);
                if (!isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    refundTicketTwo();
                }
                break;
            case R.id.tv_look_orfer:
                AppUtil.finishAllActivity();
                break;
            case R.id.tv_buy_ticket:  //再次购票
                // The event is posted before the screens close, so subscribers receive it while
                // the stack is being cleared.
                EventBus.getDefault().post(new ReturnTicketEvent(true));
                AppUtil.finishAllActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the back icon and returns true, so the default
        // single-screen back is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppUtil.finishAllActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refundTicketTwo() {
        // On success the progress indicator stays up, because deleteTrip hides it. A false status
        // hides it and shows a toast, leaving the confirm button visible so the user can try
        // again.
        showKProgress();
        RestfulService.getCookie12306ServiceAPI(mContext).returnTicket("").enqueue(new Callback<RefundTicketTwoBean>() {
            @Override
            public void onResponse(Call<RefundTicketTwoBean> call, Response<RefundTicketTwoBean> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                RefundTicketTwoBean body = response.body();
                if (body.isStatus()) {
                    // Takes the amount from the quote, so it needs refundTicketOne to have
                    // succeeded first.
                    tvReturnPrice.setText("退票成功共计退款：" + refundTicketBean.getReturn_price() + "元");
                    llRefundFinish.setVisibility(View.VISIBLE);
                    tvTips1.setVisibility(View.GONE);
                    tvTips2.setVisibility(View.VISIBLE);
                    llTypeFinish.setVisibility(View.VISIBLE);
                    // Hiding the confirm button stops a second refund request from this screen;
                    // the finish text in tvRight becomes the way out.
                    tvQrRefund.setVisibility(View.GONE);
                    tvRight.setVisibility(View.VISIBLE);
                    //如果在交易记录删除本条record
                    deleteTrip();
                } else {
                    hidKprogress();
                    ToastUtil.showShort(mContext, "数据获取失败，请重试");
                }
            }

            @Override
            public void onFailure(Call<RefundTicketTwoBean> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    private void deleteTrip() {
        // Reads the stored user object saved under "userInfo", so it needs a user saved there,
        // which the login check in onViewClicked relies on. The request identifies the trip by
        // train code, departure station and the start date text, plus the fixed value "1".
        // Whatever the response status, its msg is shown as a toast, and a failure only shows a
        // network-error toast; the refund itself has already gone through either way.
        UserCenterUser.UserBean userBean = SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class);
        RestfulService.getCommonServiceAPI().deleteTrip(String.valueOf(userBean.getUserId()),
                ticketsBean.stationTrainDTO.station_train_code,
                ticketsBean.stationTrainDTO.from_station_name,
                ticketsBean.start_train_date_page,
                "1").enqueue(new Callback<Base>() {
            @Override
            public void onResponse(Call<Base> call, Response<Base> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                hidKprogress();
                Base body = response.body();
                ToastUtil.showShort(mContext, body.msg);
            }

            @Override
            public void onFailure(Call<Base> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Same masking as in the passenger list: first six characters, ten asterisks, last four
     * characters.
     */
    private String handleIdNo(String idNo) {
        String first = idNo.substring(0, 6);
        String last = idNo.substring(idNo.length() - 4, idNo.length());
        return first + "**********" + last;
    }
}
