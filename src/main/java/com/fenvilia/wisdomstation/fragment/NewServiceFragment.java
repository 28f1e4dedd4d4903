/*
 * Runs a station service screen with two query tabs, one for train-number search and one for
 * station-to-station search, plus entries that open other service screens. onCreateView binds the
 * views, then initView sets both tab dates to today and builds two horizontal history strips.
 * Their visibility comes from lists stored by SPUtils under "TripsRecord" and "StationsRecord".
 * Clicks go through onViewClicked. Pickers are launched with request codes 0 to 6, and
 * onActivityResult writes the returned dates and station names back into the fields. The topType
 * field is shared by the tab switch and the history click callback, and it decides which input a
 * tapped history entry fills.
 */
package com.fenvilia.wisdomstation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.AddTripListCCActivity;
import com.fenvilia.wisdomstation.activity.BeaconMapActivity;
import com.fenvilia.wisdomstation.activity.ChangeStationActivity;
import com.fenvilia.wisdomstation.activity.ChoseStationActivity;
import com.fenvilia.wisdomstation.activity.DataSelectActivity;
import com.fenvilia.wisdomstation.activity.OnlineServiceActivity;
import com.fenvilia.wisdomstation.activity.PunctualQueryActivity;
import com.fenvilia.wisdomstation.activity.RectCameraAddTripActivity;
import com.fenvilia.wisdomstation.activity.StationBigScreenActivity;
import com.fenvilia.wisdomstation.activity.StationMorePhoneActivity;
import com.fenvilia.wisdomstation.activity.WebViewActivity;
import com.fenvilia.wisdomstation.activity.buyTicket.TrainTicketActivity;
import com.fenvilia.wisdomstation.activity.newtrip.StationsAddTripActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.adapter.TravellRecordAdapter;
import com.fenvilia.wisdomstation.bean.City;
import com.fenvilia.wisdomstation.bean.Station_CCApiModel;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.DateUtil;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;
import com.fenvilia.wisdomstation.view.TrainNumKeyboard;
import com.fenvilia.wisdomstation.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NewServiceFragment extends BaseFragment {


    @BindView(R.id.et_trips)
    EditText etTrips;
    @BindView(R.id.tv_time_cc)
    TextView tvTimeCc;
    @BindView(R.id.ll_mid_cc)
    LinearLayout llMidCc;
    @BindView(R.id.tv_start_place)
    TextView tvStartPlace;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_end_place)
    TextView tvEndPlace;
    @BindView(R.id.tv_time_zz)
    TextView tvTimeZz;
    @BindView(R.id.ll_mid_zz)
    LinearLayout llMidZz;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields must not be touched after that release.
     */
    Unbinder unbinder;
    @BindView(R.id.tn_key)
    TrainNumKeyboard tnKey;
    @BindView(R.id.activity_punctual_record_cc)
    RecyclerView activityPunctualRecordCc;
    @BindView(R.id.activity_punctual_clean_cc)
    TextView activityPunctualCleanCc;
    @BindView(R.id.rl_list_cc)
    RelativeLayout rlListCc;
    @BindView(R.id.activity_punctual_record_zz)
    RecyclerView activityPunctualRecordZz;
    @BindView(R.id.activity_punctual_clean_zz)
    TextView activityPunctualCleanZz;
    @BindView(R.id.rl_list_zz)
    RelativeLayout rlListZz;
    private LoadingDialog mLoadingDialog;
    /**
     * Updated by the station pickers, the history callback and the station search button, but
     * searchZz reads the two labels directly rather than these fields.
     */
    private String startStation;
    private String endStation;
    /**
     * Refreshed from the "isUCLogin" preference on every onResume, so a login finished in another
     * screen is seen when the user comes back.
     */
    private boolean isLogin;
    private String todayDate;
    @BindView(R.id.tv_cc)
    TextView tvCc;
    @BindView(R.id.v_cc)
    View vCc;
    @BindView(R.id.tv_zz)
    TextView tvZz;
    @BindView(R.id.v_zz)
    View vZz;
    /**
     * 1 selects the train-number tab and 2 the station tab; starting at 1 means history taps fill
     * the train-number box until the station tab is chosen.
     */
    private int topType = 1;
    /**
     * Raw date string used by the train-number query, written only by setTimeTextCc.
     */
    private String mDate;
    /**
     * Raw date string used by the station query, written only by setTimeTextZz.
     */
    private String mDateNow;
    private TravellRecordAdapter mAdapterCc;
    private TravellRecordAdapter mAdapterZz;
    /**
     * Read from storage only to decide whether the history strip is shown; it is not handed to the
     * adapter here.
     */
    private ArrayList mRecordsCc;
    private ArrayList mRecordsZz;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_service, null);
        // Binding must come before initView, which uses the bound views straight away.
        unbinder = ButterKnife.bind(this, view);
        mLoadingDialog = new LoadingDialog(mContext);
        initView();
        return view;
    }

    private void initView() {

        // 绑定EditText
        tnKey.setEditText(etTrips);

        // Passing today's date through both setters gives both tabs a date, so mDate and mDateNow
        // are set before any query runs.
        todayDate = DateUtil.getYearMonthDay(new Date());
        setTimeTextCc(todayDate);
        setTimeTextZz(todayDate);

        LinearLayoutManager mLayoutManage = new LinearLayoutManager(mContext);
        mLayoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        activityPunctualRecordCc.setLayoutManager(mLayoutManage);
        // A null result means nothing was saved and hides the strip; a stored list that is empty
        // still leaves it visible.
        mRecordsCc = SPUtils.getObject(mContext, "TripsRecord", ArrayList.class);
        Log.e("TripsRecord", mRecordsCc + "");
        if (mRecordsCc == null) {
            rlListCc.setVisibility(View.GONE);
        } else {
            rlListCc.setVisibility(View.VISIBLE);
        }

        // Adapter mode 0 holds train numbers and mode 1 holds station pairs; both adapters share
        // mButtonInterface.
        mAdapterCc = new TravellRecordAdapter(mContext, 0);
        activityPunctualRecordCc.setAdapter(mAdapterCc);
        // Adds 35 px to the left, right and bottom of each item.
        activityPunctualRecordCc.addItemDecoration(new SpacesItemDecoration(35));
        mAdapterCc.buttonSetOnclick(mButtonInterface);


        LinearLayoutManager mLayoutManageZ = new LinearLayoutManager(mContext);
        mLayoutManageZ.setOrientation(LinearLayoutManager.HORIZONTAL);
        activityPunctualRecordZz.setLayoutManager(mLayoutManageZ);
        mRecordsZz = SPUtils.getObject(mContext, "StationsRecord", ArrayList.class);
        Log.e("StationsRecord", mRecordsZz + "");
        if (mRecordsZz == null) {
            rlListZz.setVisibility(View.GONE);
        } else {
            rlListZz.setVisibility(View.VISIBLE);
        }

        mAdapterZz = new TravellRecordAdapter(mContext, 1);
        activityPunctualRecordZz.setAdapter(mAdapterZz);
        activityPunctualRecordZz.addItemDecoration(new SpacesItemDecoration(35));
        mAdapterZz.buttonSetOnclick(mButtonInterface);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the bindings are dropped here with the view.
        unbinder.unbind();
    }


    @OnClick({R.id.ll_time_serach, R.id.tv_go_zz, R.id.tv_go_cc, R.id.ll_time_cc, R.id.tv_sm, R.id.et_trips, R.id.ll_start,
            R.id.ll_start_place, R.id.ll_end_place, R.id.ll_time_zz, R.id.ll_navigation, R.id.ll_big_screen,
            R.id.iv_arrow, R.id.ll_cc, R.id.ll_zz, R.id.ll_excess_ticket_inquiry, R.id.rl_ai_service,
            R.id.rl_reservation, R.id.rl_seat, R.id.rl_hotel, R.id.rl_tourism, R.id.rl_hot_phone,
            R.id.activity_punctual_clean_cc, R.id.activity_punctual_clean_zz})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_time_serach:
                startActivity(new Intent(mContext, PunctualQueryActivity.class).putExtra("type", 0));
                break;
            case R.id.ll_big_screen:
                startActivity(new Intent(mContext, StationBigScreenActivity.class));
                break;
            case R.id.ll_navigation:
                // The map entry and the hot-phone entry (code 5) open the same station picker;
                // only the request code decides what happens with the picked City.
                startActivityForResult(new Intent(mContext, ChangeStationActivity.class), 6);
                break;
            case R.id.ll_start:
                // Both this row and the train-number box bring up the custom keyboard bound to
                // etTrips in initView.
                tnKey.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_time_cc:
                // Codes 1 and 4 open the same date picker and differ only in which tab's date the
                // result updates.
                startActivityForResult(new Intent(mContext, DataSelectActivity.class), 1);
                break;
            case R.id.ll_time_zz:
                startActivityForResult(new Intent(mContext, DataSelectActivity.class), 4);
                break;
            case R.id.ll_cc:
                // Stores the tab first, so the history callback sees the new tab even before any
                // list is tapped.
                topType = 1;
                topTypeState(topType);
                break;
            case R.id.ll_zz:
                topType = 2;
                topTypeState(topType);
                break;
            case R.id.ll_start_place:
                // Codes 2 and 3 reuse one picker; the code tells onActivityResult whether to fill
                // the start or the end label.
                startActivityForResult(new Intent(mContext, ChoseStationActivity.class), 2);
                break;
            case R.id.ll_end_place:
                startActivityForResult(new Intent(mContext, ChoseStationActivity.class), 3);
                break;
            case R.id.et_trips:
                tnKey.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_sm:
                // The scanned text comes back under request code 0 and is forwarded to
                // RectCameraAddTripActivity.
                startActivityForResult(new Intent(mContext, CaptureActivity.class), 0);
                break;
            case R.id.iv_arrow:
                // Only the label texts are swapped; searchZz reads the labels, so the swapped
                // order is what gets searched.
                String startNow = tvStartPlace.getText().toString();
                String endNow = tvEndPlace.getText().toString();
                tvStartPlace.setText(endNow);
                tvEndPlace.setText(startNow);
                break;
            case R.id.tv_go_cc:
                punctualSearch();
                break;
            case R.id.tv_go_zz:  //站站
                startStation = tvStartPlace.getText().toString();
                endStation = tvEndPlace.getText().toString();
                // The label is compared with the placeholder text to detect an unpicked station;
                // the start is checked first, so with neither picked only the start prompt shows.
                if (startStation.equals("请选择")) {
                    ToastUtil.showShort(mContext, "请选择出发地");
                } else if (endStation.equals("请选择")) {
                    ToastUtil.showShort(mContext, "请选择目的地");
                } else {
                    searchZz();
                }
                break;
            case R.id.ll_excess_ticket_inquiry:
                startActivity(new Intent(mContext, TrainTicketActivity.class));
                break;
            case R.id.rl_ai_service:
                // Uses the login flag read in the last onResume.
                if (!isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, OnlineServiceActivity.class));
                }
                break;
            case R.id.rl_reservation:
                WebViewActivity.start(mContext, "预约服务", "http://mobile.12306.cn/weixin/wxinfo/qxyyInfo");
                break;
            case R.id.rl_tourism:
            case R.id.rl_hotel:
            case R.id.rl_seat:
                // These three entries share one placeholder window.
                showNothingWindow(R.layout.fragment_new_service);
                break;
            case R.id.rl_hot_phone:
                startActivityForResult(new Intent(mContext, ChangeStationActivity.class), 5);
                break;
            case R.id.activity_punctual_clean_cc:
                // Clears the adapter's records, then hides the strip so an empty strip is not left
                // on screen.
                mAdapterCc.clean();
                rlListCc.setVisibility(View.GONE);
                break;
            case R.id.activity_punctual_clean_zz:
                mAdapterZz.clean();
                rlListZz.setVisibility(View.GONE);
                break;
        }

    }

    /*跳转到站站条件查询*/
    private void searchZz() {
        // Uses the station tab's date (mDateNow), not the train tab's mDate.
        String time = mDateNow.toString();
        String start = tvStartPlace.getText().toString();
        String end = tvEndPlace.getText().toString();

        Log.e("传递个下个页面", time + "--" + start + "--" + end);

        // Stored as "start-end"; the history callback splits on "-" to get the two names back, so
        // "A-B" gives start A and end B.
        mAdapterZz.addRecord(start + "-" + end);
        rlListZz.setVisibility(View.VISIBLE);

        Intent intent = new Intent(mContext, StationsAddTripActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        startActivity(intent);
    }

    /*获取点击车次记录*/
    private TravellRecordAdapter.ButtonInterface mButtonInterface = new TravellRecordAdapter.ButtonInterface() {
        @Override
        public void onclick(View view, int position, String record) {
            if (topType == 1) {
                etTrips.setText(record);
                // Puts the cursor after the restored text so further typing appends to it.
                etTrips.setSelection(record.length());
                etTrips.setTextColor(Color.parseColor("#333333"));
            } else {

                // For a record "A-B", split gives {"A", "B"}, and these are written into the
                // fields and labels.
                String[] split = record.split("-");
                startStation = split[0];
                endStation = split[1];

                tvStartPlace.setText(split[0]);
                tvEndPlace.setText(split[1]);
                tvStartPlace.setTextColor(Color.parseColor("#333333"));
                tvEndPlace.setTextColor(Color.parseColor("#333333"));
            }
        }
    };

    /*点击车次查询*/
    private void punctualSearch() {
        // The empty check runs before the length check: an input of "G" gets the length prompt and
        // "G1" goes through.
        String code = etTrips.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext, "请输入车次号");
        } else if (code.length() < 2) {
            ToastUtil.showShort(mContext, "车次长度至少为两位");
        } else {
            // The record is added before the request is sent, so a failed query still leaves the
            // number in history.
            mAdapterCc.addRecord(code);
            rlListCc.setVisibility(View.VISIBLE);
            getTrainStations(code, mDate);
        }
    }

    /*车辆到站api*/
    private void getTrainStations(final String ticket_no, final String depart_date) {
        // The dialog is shown before the request and dismissed in both the response and failure
        // paths, so it never stays up after a reply while the fragment is attached.
        mLoadingDialog.show();
        RestfulService.getCommonServiceAPI().trainCitysQueryApi(ticket_no, depart_date).enqueue(new Callback<Station_CCApiModel>() {
            @Override
            public void onResponse(Call<Station_CCApiModel> call, Response<Station_CCApiModel> response) {
                // A missing body, as with an error status, is routed into onFailure so that the
                // dialog dismissal and the error toast live in one place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A reply that comes after the fragment has left its activity opens nothing.
                if (getActivity() == null) {
                    return;
                }
                Station_CCApiModel ccApiModel = response.body();
                mLoadingDialog.dismiss();
                // Stamps the query date into the model so the next screen receives it along with
                // the list.
                ccApiModel.setTime(depart_date);
                if (ccApiModel.getList().size() > 0) {
                    // Writes the typed train code into the first entry before the model is passed
                    // on.
                    ccApiModel.getList().get(0).setStation_train_code(ticket_no);
                    GOStation_CCApi(ticket_no, ccApiModel);
                } else {
                    ToastUtil.showShort(mContext, "没有车次");
                }
            }

            @Override
            public void onFailure(Call<Station_CCApiModel> call, Throwable t) {
                mLoadingDialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /*跳转到 车次选项页面*/
    private void GOStation_CCApi(final String ticket_no, Station_CCApiModel ccApiModel) {
        Intent intent = new Intent(mContext, AddTripListCCActivity.class);
        // The model travels as an intent extra, so Station_CCApiModel has to be Serializable or
        // Parcelable for this putExtra call to compile.
        intent.putExtra("station_model", ccApiModel);
        intent.putExtra("TrainCode", ticket_no);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker or scanner changes nothing here and
        // never reaches the data reads below.
        if (resultCode == Activity.RESULT_OK) {
            // These request codes match the ones passed to startActivityForResult in
            // onViewClicked.
            switch (requestCode) {
                case 0:  //扫码
                    String result = data.getStringExtra("SCAN_RESULT");
                    Intent intent = new Intent(mContext, RectCameraAddTripActivity.class);
                    intent.putExtra("ticketString", result);
                    startActivity(intent);
                    break;
                case 1: //日期选择
                    String dateCc = data.getStringExtra("date");
                    setTimeTextCc(dateCc);
                    break;
                case 2:    //出发地
                    // The station pickers return the City under "picked_city", while codes 5 and 6
                    // read it under "data".
                    City startCity = (City) data.getSerializableExtra("picked_city");
                    startStation = startCity.getName();
                    tvStartPlace.setText(startCity.getName());
                    tvStartPlace.setTextColor(Color.parseColor("#333333"));
                    break;
                case 3:   //目的地
                    City endCity = (City) data.getSerializableExtra("picked_city");
                    endStation = endCity.getName();
                    tvEndPlace.setText(endCity.getName());
                    tvEndPlace.setTextColor(Color.parseColor("#333333"));
                    break;
                case 4:  //日期选择
                    String dateZz = data.getStringExtra("date");
                    setTimeTextZz(dateZz);
                    break;
                case 5:    //更多电话
                    City city = (City) data.getSerializableExtra("data");
                    // Only the picked station's name is forwarded to the phone list screen.
                    startActivity(new Intent(mContext, StationMorePhoneActivity.class).putExtra("station", city.getName()));
                    break;
                case 6: //周边地图
                    City cityMap = (City) data.getSerializableExtra("data");
                    // The picked City's URL is what the map screen searches with.
                    BeaconMapActivity.startSearch(mContext, cityMap.getUrl());
                    break;

            }
        }
    }

    /*车次日期*/
    private void setTimeTextCc(String date) {
        // The raw string is kept for the query, and the label shows the month and day from
        // DateUtil, then a space, then the weekday.
        mDate = date;
        Date curDate = DateUtil.stringToDate(date);
        String week = DateUtil.getWeekOfDate(curDate);
        String day = DateUtil.getMonthAndDay(curDate) + " ";
        String text = day + week;
        tvTimeCc.setText(text);
    }

    /*站站日期*/
    private void setTimeTextZz(String date) {
        mDateNow = date;
        Date curDate = DateUtil.stringToDate(date);
        String week = DateUtil.getWeekOfDate(curDate);
        String day = DateUtil.getMonthAndDay(curDate) + " ";
        String text = day + week;
        tvTimeZz.setText(text);
    }

    /*控制上部字体变换*/
    private void topTypeState(int topType) {
        // Any value other than 1 selects the station tab, and every pair below flips together so
        // exactly one tab looks active.
        tvCc.setTypeface(topType == 1 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tvZz.setTypeface(topType == 1 ? Typeface.defaultFromStyle(Typeface.NORMAL) : Typeface.defaultFromStyle(Typeface.BOLD));
        // The underlines use INVISIBLE so they keep their space, while the middle panels use GONE
        // so the hidden panel takes no room.
        vCc.setVisibility(topType == 1 ? View.VISIBLE:View.INVISIBLE);
        vZz.setVisibility(topType == 1 ? View.INVISIBLE:View.VISIBLE);
        llMidCc.setVisibility(topType == 1 ? View.VISIBLE:View.GONE);
        llMidZz.setVisibility(topType == 1 ? View.GONE:View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored value is read as an Object and cast; false is the default when the key was
        // never written.
        isLogin = (boolean) SPUtils.get(mContext, "isUCLogin", false);
    }

    /**
     * Adds fixed spacing around each history item.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // No top offset is set, and in a horizontal strip neighbours end up 2 × space apart
            // (right of one plus left of the next), which is 70 px for the 35 used here.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }
}
