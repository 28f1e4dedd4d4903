/*
 * Shows the detail of one past trip (its train, stations, times, progress, gates and rider) plus a
 * row of stop views for the train. onCreate reads the intent extras and the stored user in init,
 * then starts two independent requests. queryTripDetail fills the main views through setTripData,
 * and initStationPoint rebuilds the stop row. The two callbacks can finish in either order and
 * share no state, so neither waits for the other. Tapping the message row opens
 * TravelMessageNotificationActivity for the loaded trip, marked as history.
 */
package com.fenvilia.wisdomstation.activity.newtrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.FirstTrip;
import com.fenvilia.wisdomstation.bean.PunctualityLateQueryNew;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.DateUtil;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.TripStationsView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

//历史行程
public class HistoryTravelDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_start_station)
    TextView tvStartStation;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_station)
    TextView tvEndStation;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_diachronic)
    TextView tvDiachronic;
    @BindView(R.id.pb_trip)
    ProgressBar pbTrip;
    @BindView(R.id.tv_railway_bureau)
    TextView tvRailwayBureau;
    @BindView(R.id.tv_check_gate)
    TextView tvCheckGate;
    @BindView(R.id.tv_wait_room)
    TextView tvWaitRoom;
    @BindView(R.id.tv_out_gate)
    TextView tvOutGate;
    @BindView(R.id.tv_train_no)
    TextView tvTrainNo;
    @BindView(R.id.trip_line_add_view_addstationview)
    LinearLayout tripLineAddViewAddstationview;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_seat_info)
    TextView tvSeatInfo;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Read from the intent with a default of 0 when the extra is missing, and sent as-is to the
     * detail request.
     */
    private int scheduleId;
    /**
     * trainNo, startStation and endStation come from the intent and feed only the stop query, not
     * the detail query.
     */
    private String trainNo;
    private String endStation;
    /**
     * Set only by setTripData, once a detail response with state "1" and a roadStation has been
     * applied. The ll_message click reads it, and does nothing while it is still null.
     */
    private FirstTrip.DataBean data;
    /**
     * Last detail response body. setTripData receives it as an argument rather than reading this
     * field.
     */
    private FirstTrip firstTrip;
    private String startStation;
    private UserCenterUser.UserBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_histrory_travel_detail);
        ButterKnife.bind(this);
        // init must run first, because both requests read the ids and the user it loads.
        init();
        queryTripDetail();
        initStationPoint();
    }

    private void init() {
        mTvTitle.setVisibility(View.GONE);
        scheduleId = getIntent().getIntExtra("scheduleId", 0);
        trainNo = getIntent().getStringExtra("trainNo");
        startStation = getIntent().getStringExtra("startStation");
        endStation = getIntent().getStringExtra("endStation");
        // The same "userInfo" user as elsewhere. getUserId is called right away, so this relies on
        // one being stored.
        user = SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class);
        Log.e(TAG, "user.getId(): " + user.getUserId());
    }

    @OnClick({R.id.iv_back, R.id.ll_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_message:
                if (data == null) {
                    break;
                }
                Intent intent = new Intent(mContext, TravelMessageNotificationActivity.class);
                // The trip number and id come from the loaded detail, not the intent, and
                // scheduleId is sent as a String although it is an int in the detail.
                intent.putExtra("tripNo", data.getTrainNo());
                intent.putExtra("scheduleId", String.valueOf(data.getScheduleId()));
                intent.putExtra("history", "yes");
                startActivity(intent);
                break;
        }
    }

    private void queryTripDetail() {
        // The progress indicator is hidden on every exit from the callback, including the
        // null-body path, which goes through onFailure.
        showKProgress();
        RestfulService.getCommonServiceAPI().getScheduleDetail(scheduleId,
                user.getUserId()).enqueue(new Callback<FirstTrip>() {
            @Override
            public void onResponse(Call<FirstTrip> call, Response<FirstTrip> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                firstTrip = response.body();
                hidKprogress();
                // A state "1" response with a null roadStation leaves the views at their layout
                // defaults and shows no message.
                if (firstTrip.getState().equals("1")) {
                    //判断是否有行程
                    if (firstTrip.getData().getRoadStation() != null) {
                        //替换UI中数据
                        setTripData(firstTrip);
                    }
                } else {
                    ToastUtil.showShort(mContext, firstTrip.getMsg());
                }

            }

            @Override
            public void onFailure(Call<FirstTrip> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }


    /**
     * 调用小站点
     */
    private void initStationPoint() {
        // Queries stops by train number, the start and end stations from the intent, and a
        // year-month-day date built from the current time, not from the date in the detail
        // response.
        RestfulService.getCommonServiceAPI().getPunctualityLateQueryNew(trainNo,
                DateUtil.getYearMonthDay(System.currentTimeMillis()), startStation, endStation).enqueue
                (new Callback<PunctualityLateQueryNew>() {
                    @Override
                    public void onResponse(Call<PunctualityLateQueryNew> call, Response<PunctualityLateQueryNew> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        PunctualityLateQueryNew body = response.body();
                        if ("1".equals(body.getState())) {
                            List<PunctualityLateQueryNew.DataBean.ListBean> list = body.getData().getList();
                            // An empty list keeps whatever stop views are already in the layout.
                            // Only a non-empty one clears and rebuilds them.
                            if (!list.isEmpty()) {
                                tripLineAddViewAddstationview.removeAllViews();//循环加载前，先将所有行程清空
                                for (int i = 0; i < list.size(); i++) {
                                    // Each TripStationsView gets its index i and the whole
                                    // response, so it can pick its own entry from the list. One
                                    // view is added per entry, so 5 entries give 5 views in order.
                                    TripStationsView tripStationsView = new TripStationsView(mContext, i, body, 2);
                                    tripLineAddViewAddstationview.addView(tripStationsView);
                                }
                            }
                        } else {
                            ToastUtil.showShort(mContext, body.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Call<PunctualityLateQueryNew> call, Throwable t) {
                        // A failure here shows only a toast, since no progress indicator was shown
                        // for this request.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }


    /**
     * Copies the detail into the views, and also sets data, which enables the message-row click.
     */
    private void setTripData(FirstTrip firstTrip) {
        data = firstTrip.getData();
        tvTrainNo.setText(data.getTrainNo());
        tvDate.setText(data.getDate());
        tvMessage.setText(data.getMessage());
        tvStartStation.setText(data.getStartStation());
        // Each of the start and end times is split by DateUtil into an hour-minute text and a
        // year-month-day text from the same value.
        String startTime = DateUtil.getHMTime(data.getStartTime());
        tvStartTime.setText(startTime);
        String startDate = DateUtil.getYearMonthDay(data.getStartTime());
        tvStartDate.setText(startDate);
        tvEndStation.setText(data.getEndStation());
        String endTime = DateUtil.getHMTime(data.getEndTime());
        tvEndTime.setText(endTime);
        String endDate = DateUtil.getYearMonthDay(data.getEndTime());
        tvEndDate.setText(endDate);
        tvDiachronic.setText(data.getDiachronic());
        // The bar's max is getLengthTime and its position getProgress, so the fill is their ratio:
        // 120 and 30 show a quarter.
        pbTrip.setMax(data.getLengthTime());
        pbTrip.setProgress(data.getProgress());
        tvRailwayBureau.setText(data.getRailwayBureau());
        tvCheckGate.setText(data.getTicketCheck());
        tvWaitRoom.setText(data.getTicketCheck());
        tvOutGate.setText(data.getExit());
        int scheduleType = data.getScheduleType();
        String rider = data.getRider();
        // The type icon is always made visible here. Seat info is shown only for scheduleType 1,
        // as grade and number joined by a space, and is hidden for any other type.
        ivType.setVisibility(View.VISIBLE);
        tvName.setText(rider);
        if (scheduleType == 1){
            ivType.setImageResource(R.drawable.icon_ccr_2);
            tvSeatInfo.setVisibility(View.VISIBLE);
            tvSeatInfo.setText(data.getSeatGrade() + " " + data.getSeatNumber());
        } else {
            ivType.setImageResource(R.drawable.icon_jcr_2);
            tvSeatInfo.setVisibility(View.GONE);
        }

    }


}
