/*
 * Shows one saved trip in detail. Each resume re-queries two things: the schedule detail, using
 * the intent's scheduleId and the user stored in shared preferences, and today's stop list, using
 * the train and stations passed as extras. A successful detail response passes through
 * setTripData. It fills the header, the late or early badges, the progress bar, the seat block and
 * the lower station section. It also stores data, which every click action except back reads.
 * Clicks open the stop list, rider editing, sharing, messages, a server-provided station map, or
 * an indoor beacon map searched for a gate. The loading dialog is shown only while isFirstIn
 * holds, and whichever detail callback runs first clears it.
 */
package com.fenvilia.wisdomstation.activity.newtrip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.fenvilia.wisdomstation.activity.BeaconMapActivity;
import com.fenvilia.wisdomstation.activity.StationQueryInfoActivity;
import com.fenvilia.wisdomstation.activity.WebViewActivity;
import com.fenvilia.wisdomstation.bean.FirstTrip;
import com.fenvilia.wisdomstation.bean.PunctualityLateQueryNew;
import com.fenvilia.wisdomstation.bean.ShareSchedule;
import com.fenvilia.wisdomstation.bean.StationInfo;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.DateUtil;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.SharePopupWindow;
import com.fenvilia.wisdomstation.view.TripStationsView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TravelDetailActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_right)
    ImageView mIvRight;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_start_station)
    TextView tvStartStation;
    @BindView(R.id.tv_start_lateinfo)
    TextView tvStartLateinfo;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_lateinfo)
    TextView tvEndLateinfo;
    @BindView(R.id.tv_end_station)
    TextView tvEndStation;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.pb_trip)
    ProgressBar pbTrip;
    @BindView(R.id.tv_check_gate)
    TextView tvCheckGate;
    @BindView(R.id.tv_wait_room)
    TextView tvWaitRoom;
    @BindView(R.id.tv_out_gate)
    TextView tvOutGate;
    @BindView(R.id.tv_train_no)
    TextView tvTrainNo;
    @BindView(R.id.tv_diachronic)
    TextView tvDiachronic;
    @BindView(R.id.tv_seat_grade)
    TextView tvSeatGrade;
    @BindView(R.id.tv_seat_number)
    TextView tvSeatNumber;
    @BindView(R.id.tv_railway_bureau)
    TextView tvRailwayBureau;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.trip_line_add_view_addstationview)
    LinearLayout tripLineAddViewAddstationview;
    @BindView(R.id.tv_start_station_bottom)
    TextView tvStartStationBottom;
    @BindView(R.id.tv_check_gate_bottom)
    TextView tvCheckGateBottom;
    @BindView(R.id.tv_start_track_landmark)
    TextView tvStartTrackLandmark;
    @BindView(R.id.tv_start_station_weather)
    TextView tvStartStationWeather;
    @BindView(R.id.tv_end_station_bottom)
    TextView tvEndStationBottom;
    @BindView(R.id.tv_wait_room_bottom)
    TextView tvWaitRoomBottom;
    @BindView(R.id.tv_out_gate_bottom)
    TextView tvOutGateBottom;
    @BindView(R.id.tv_end_station_weather)
    TextView tvEndStationWeather;
    @BindView(R.id.tv_end_track_landmark)
    TextView tvEndTrackLandmark;
    @BindView(R.id.ll_seat_info)
    LinearLayout llSeatInfo;
    /**
     * Read from the "scheduleId" extra and defaulting to 0 when the extra is absent. It is sent
     * with the user id on every detail query.
     */
    private int scheduleId;
    private FirstTrip firstTrip;
    private UserCenterUser.UserBean user;
    /**
     * Null until setTripData runs. Assigning it is what unlocks the click actions, and later
     * resumes overwrite it with fresher detail.
     */
    private FirstTrip.DataBean data;
    /**
     * These three come only from intent extras and feed only the stop-list query. The labels on
     * screen show data's values instead.
     */
    private String trainNo;
    private String startStation;
    private String endStation;
    /**
     * True until the first detail callback, success or failure, clears it. So the progress dialog
     * is shown on the first resume only and hidden exactly once.
     */
    private boolean isFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mTvTitle.setVisibility(View.GONE);
        mIvRight.setVisibility(View.GONE);
        scheduleId = getIntent().getIntExtra("scheduleId", 0);
        trainNo = getIntent().getStringExtra("trainNo");
        startStation = getIntent().getStringExtra("startStation");
        endStation = getIntent().getStringExtra("endStation");
        // The user is read back from shared preferences under "userInfo". The log line below
        // dereferences it at once, and both the detail query and sharing use its id, so a stored
        // user is expected before this screen opens.
        user = SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class);

        Log.e(TAG, "user.getId(): " + user.getUserId());
    }

    @Override
    protected void onResume() {
        // Both queries run on every resume rather than once in onCreate. The screen therefore
        // refreshes whenever it comes back to the foreground, for example after the edit screen
        // started from iv_edit closes.
        super.onResume();
        Log.e(TAG, "isFirstIn: " + isFirstIn);
        if (isFirstIn) {
            showKProgress();
        }
        queryTripDetail();
        initStationPoint();
    }

    @OnClick({R.id.ll_message, R.id.iv_edit, R.id.ll_near_map, R.id.iv_right,
            R.id.ll_check_gate, R.id.ll_wait_room,
            R.id.ll_out_gate, R.id.iv_back, R.id.tv_query_late, R.id.trip_line_add_view_addstationview,
            R.id.ll_check_gate_bottom, R.id.ll_wait_room_bottom, R.id.ll_out_gate_bottom})
    public void onViewClicked(View view) {
        // Every case except iv_back reads data, so these actions do nothing until a successful
        // detail response has gone through setTripData.
        if (data == null && view.getId() != R.id.iv_back) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_query_late:
            case R.id.trip_line_add_view_addstationview:
                Intent intent = new Intent(mContext, StationQueryInfoActivity.class);
                intent.putExtra("train", data.getTrainNo());
                intent.putExtra("startName", data.getStartStation());
                intent.putExtra("endName", data.getEndStation());
                intent.putExtra("isFromTrip", true);
                startActivity(intent);
                break;
            case R.id.iv_edit:
                Intent intentM = new Intent(mContext, ModifyRiderActivity.class);
                intentM.putExtra("scheduleType", data.getScheduleType());
                intentM.putExtra("train", data.getTrainNo());
                // The schedule id goes out as a String here, whereas this activity reads its own
                // scheduleId extra as an int.
                intentM.putExtra("scheduleId", String.valueOf(data.getScheduleId()));
                intentM.putExtra("rider", data.getRider());
                intentM.putExtra("seatGrade", data.getSeatGrade());
                intentM.putExtra("seatNumber", data.getSeatNumber());
                startActivity(intentM);
                break;

            case R.id.iv_right:
                // A fresh, unattached copy of this screen's layout is inflated only to serve as
                // the anchor view handed to showAtLocation.
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_travel_detail, null);
                ShareSchedule shareSchedule = new ShareSchedule(String.valueOf(data.getScheduleId()), data.getStartStation(), data.getEndStation(), data.getTrainNo(), data.getStartTime(), data.getEndTime());

                // The share payload carries the schedule id, both stations, the train and both
                // times from data, plus the current user's id as a string.
                SharePopupWindow sharePopupWindow = new SharePopupWindow(TravelDetailActivity.this, mContext, shareSchedule, String.valueOf(user.getUserId()));
                sharePopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_message:
                Intent messageIntent = new Intent(mContext, TravelMessageNotificationActivity.class);
                messageIntent.putExtra("tripNo", data.getTrainNo());
                messageIntent.putExtra("scheduleId", String.valueOf(data.getScheduleId()));
                // "history" is passed as the string "yes", not a boolean.
                messageIntent.putExtra("history", "yes");
                startActivity(messageIntent);
                break;
            case R.id.ll_near_map:
                //周边地图
                queryMapUrl();
                break;
            case R.id.ll_check_gate:
            case R.id.ll_check_gate_bottom:
                //检票口
                goMap("检票口");
                break;
            case R.id.ll_wait_room:
            case R.id.ll_wait_room_bottom:
                //候车室
                goMap("候车室");
                break;
            case R.id.ll_out_gate:
            case R.id.ll_out_gate_bottom:
                //到达口
                goMap("到达口");
                break;
            default:
                break;
        }
    }

    private void queryTripDetail() {
        RestfulService.getCommonServiceAPI().getScheduleDetail(scheduleId, user.getUserId()).enqueue(new Callback<FirstTrip>() {
            @Override
            public void onResponse(Call<FirstTrip> call, Response<FirstTrip> response) {
                // A null body, as Retrofit gives for non-2xx replies, is wrapped in an
                // HttpException and routed through onFailure. That way both paths share the dialog
                // hiding and the network-error toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                firstTrip = response.body();

                if (isFirstIn) {
                    isFirstIn = false;
                    hidKprogress();
                }

                // State "1" means success. The detail is shown only when roadStation is present;
                // otherwise the screen keeps whatever an earlier response displayed. Any other
                // state shows the server's message.
                if (firstTrip.getState().equals("1")) {
                    if (firstTrip.getData().getRoadStation() != null)
                        setTripData(firstTrip);
                } else {
                    ToastUtil.showShort(mContext, firstTrip.getMsg());
                }
            }

            @Override
            public void onFailure(Call<FirstTrip> call, Throwable t) {

                if (isFirstIn) {
                    isFirstIn = false;
                    hidKprogress();
                }
                ToastUtil.showNetError(mContext);
            }
        });
    }

    private void initStationPoint() {
        // The date sent is today's, taken from the current clock, not the trip's start date.
        // Unlike the detail query, this request never touches the progress dialog.
        RestfulService.getCommonServiceAPI().getPunctualityLateQueryNew(trainNo,
                DateUtil.getYearMonthDay(System.currentTimeMillis()), startStation, endStation)
                .enqueue(new Callback<PunctualityLateQueryNew>() {

                    @Override
                    public void onResponse(Call<PunctualityLateQueryNew> call,
                                           Response<PunctualityLateQueryNew> response) {
                        // A null body is turned into an HttpException and handed to onFailure, so
                        // the user sees the generic network-error toast.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        PunctualityLateQueryNew body = response.body();
                        if ("1".equals(body.getState())) {
                            List<PunctualityLateQueryNew.DataBean.ListBean> listStation = body.getData().getList();
                            // Old rows are cleared only when a non-empty list arrives, so an empty
                            // list leaves the previous rows in place.
                            if (!listStation.isEmpty()) {

                                // Clearing first is needed because this runs on every resume;
                                // without it, each return to the screen would append another full
                                // set of stop rows.
                                tripLineAddViewAddstationview.removeAllViews();

                                // Each row gets its index, the whole response and the constant 2.
                                // With five stops, for example, five TripStationsView rows are
                                // added for indices 0 to 4.
                                for (int j = 0; j < listStation.size(); j++) {
                                    TripStationsView tripStationsView = new TripStationsView(mContext, j,
                                            body, 2);
                                    tripLineAddViewAddstationview.addView(tripStationsView);

                                }
                            }

                        } else {
                            ToastUtil.showShort(mContext, body.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<PunctualityLateQueryNew> call, Throwable t) {
                        ToastUtil.showNetError(mContext);
                    }
                });


    }


    private void queryMapUrl() {

        // The end station name is looked up with "站" appended. An end station named "X" is queried
        // as "X站".
        RestfulService.getCommonServiceAPI().getStationInfo(data.getEndStation() + "站").enqueue(new Callback<StationInfo>() {
            @Override
            public void onResponse(Call<StationInfo> call, Response<StationInfo> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                hidKprogress();

                StationInfo stationInfo = response.body();
                // On state "1", an empty gaode_url gives a toast. A non-empty one opens
                // WebViewActivity with an empty title and that URL. Other states show the server's
                // message.
                if ("1".equals(stationInfo.state)) {
                    String mapUrl = stationInfo.gaode_url;
                    if (TextUtils.isEmpty(mapUrl)) {
                        ToastUtil.showShort(mContext, "未查询到地图信息");
                    } else {

                        WebViewActivity.start(mContext, "", mapUrl);
                    }
                } else {
                    ToastUtil.showShort(mContext, stationInfo.msg);
                }
            }

            @Override
            public void onFailure(Call<StationInfo> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    private void setTripData(FirstTrip firstTrip) {
        // data is assigned before anything else because every later line and every click handler
        // reads it.
        data = firstTrip.getData();
        tvTrainNo.setText(data.getTrainNo());
        // The status label shows the same diachronic value that tvDiachronic receives further
        // down.
        tvStatus.setText(data.getDiachronic());
        tvDate.setText(data.getDate());
        tvMessage.setText(data.getMessage());
        tvStartStation.setText(data.getStartStation());
        String sTime = DateUtil.getHMTime(data.getStartTime());
        //funFlag 为 0 时才显示晚点信息
        int funFlag = data.getFunFlag();
        // When funFlag is non-zero, both badges are left untouched and keep whatever visibility
        // and text they already had.
        if (funFlag != 0) {
        } else {
            String startIsLate = data.getStartIsLate();
            // "1" hides the badge, "2" shows it red as late, and "3" shows it green as early. Any
            // other value leaves it unchanged. For example, startIsLate "2" with startLateMin 12
            // gives "晚12’" on a red background.
            if (startIsLate.equals("1")) {
                tvStartLateinfo.setVisibility(View.GONE);
            } else if (startIsLate.equals("2")) {
                tvStartLateinfo.setVisibility(View.VISIBLE);
                tvStartLateinfo.setText("晚" + data.getStartLateMin() + "’");
                tvStartLateinfo.setBackgroundResource(R.drawable.shape_bg_red);
            } else if (startIsLate.equals("3")) {
                tvStartLateinfo.setVisibility(View.VISIBLE);
                tvStartLateinfo.setText("早" + data.getStartLateMin() + "’");
                tvStartLateinfo.setBackgroundResource(R.drawable.shape_bg_green);
            }

            // The arrival badge follows the same three codes, read from endIsLate and endLateMin.
            String endLate = data.getEndIsLate();
            if (endLate.equals("1")) {
                tvEndLateinfo.setVisibility(View.GONE);
            } else if (endLate.equals("2")) {
                tvEndLateinfo.setVisibility(View.VISIBLE);
                tvEndLateinfo.setText("晚" + data.getEndLateMin() + "’");
                tvEndLateinfo.setBackgroundResource(R.drawable.shape_bg_red);
            } else if (endLate.equals("3")) {
                tvEndLateinfo.setVisibility(View.VISIBLE);
                tvEndLateinfo.setText("早" + data.getEndLateMin() + "’");
                tvEndLateinfo.setBackgroundResource(R.drawable.shape_bg_green);
            }
        }
        tvStartTime.setText(sTime);
        // The same start timestamp feeds both the hour-minute label and the year-month-day label.
        // The end timestamp below is handled the same way.
        String sDate = DateUtil.getYearMonthDay(data.getStartTime());
        tvStartDate.setText(sDate);
        tvEndStation.setText(data.getEndStation());
        String eTime = DateUtil.getHMTime(data.getEndTime());
        tvEndTime.setText(eTime);
        String eDate = DateUtil.getYearMonthDay(data.getEndTime());
        tvEndDate.setText(eDate);
        tvDiachronic.setText(data.getDiachronic());


        // The bar's maximum is lengthTime and its position is progress. With lengthTime 300 and
        // progress 120, the bar is shown 40 percent full.
        pbTrip.setMax(data.getLengthTime());
        pbTrip.setProgress(data.getProgress());
        tvRailwayBureau.setText(data.getRailwayBureau());
        tvCheckGate.setText(data.getTicketCheck());
        tvWaitRoom.setText(data.getTicketCheck());
        tvOutGate.setText(data.getExit());
        int scheduleType = data.getScheduleType();
        String rider = data.getRider();
        ivType.setVisibility(View.VISIBLE);
        tvName.setText(rider);
        // Type 1 shows the rider icon and the seat block. Every other type shows the pickup icon
        // with the seat block hidden.
        if (scheduleType == 1) {//乘车人
            ivType.setImageResource(R.drawable.icon_rider);

            llSeatInfo.setVisibility(View.VISIBLE);
            tvSeatGrade.setText(data.getSeatGrade());
            tvSeatNumber.setText(data.getSeatNumber());
            // The seat block is hidden again only when both grade and number are empty strings.
            // One non-empty value keeps it visible.
            if (data.getSeatGrade().equals("") && data.getSeatNumber().equals("")) {
                llSeatInfo.setVisibility(View.GONE);
            }
        } else {
            ivType.setImageResource(R.drawable.icon_pickup);
            llSeatInfo.setVisibility(View.GONE);
        }


        tvStartStationBottom.setText(data.getStartStation());
        // Weather is written only when the start station's weather object exists; otherwise the
        // label keeps its earlier text. A weather of "Cloudy" and a temperature of 18, for
        // example, give "Cloudy 18℃".
        if (data.getWeatherStartMap() != null)
            tvStartStationWeather.setText(data.getWeatherStartMap().getWeather() + " " + data.getWeatherStartMap().getTemperature() + "℃");
        tvCheckGateBottom.setText(data.getTicketCheck());
        tvWaitRoomBottom.setText(data.getTicketCheck());
        tvStartTrackLandmark.setText(data.getStartTrackLandmark());

        tvEndStationBottom.setText(data.getEndStation());
        // The end station's weather uses the same format and the same null rule, reading from
        // getWeatherEndStation.
        if (data.getWeatherEndStation() != null)
            tvEndStationWeather.setText(data.getWeatherEndStation().getWeather() + " " + data.getWeatherEndStation().getTemperature() + "℃");

        tvOutGateBottom.setText(data.getExit());
        tvEndTrackLandmark.setText(data.getEndTrackLandmark());

    }


    private void goMap(String name) {
        //到达口用终点站地图，其余用起点站地图
        String mapUrl;
        // The gate name selects the map and also becomes the search term sent to the beacon map.
        if ("到达口".equals(name)) {
            mapUrl = data.getEndMapUrl();
        } else {
            mapUrl = data.getStartMapUrl();
        }
        // An empty map URL means no indoor map exists for that station, so a toast is shown
        // instead of opening the map.
        if (TextUtils.isEmpty(mapUrl)) {
            ToastUtil.showShort(mContext, "该站室内导航正在建设中");
        } else {
            // The stored URL is used as-is, so it must already end with its query separator. For
            // example, "base?" becomes "base?search=检票口&".
            String url = mapUrl + "search=" + name + "&";
            BeaconMapActivity.startSearch(mContext, url);
        }
    }
}
