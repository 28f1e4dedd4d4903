/*
 * Lists every stop of a train passed in "station_model" and lets the user pick a boarding stop and
 * then a later alighting stop. Each tap updates mFrom and mTo, and showTrip echoes them. Adding
 * the trip hands the train code, both stop names and two date-time strings to
 * StationsAddTripActivity.addTrip. The departure date is the model's date. The arrival date is
 * worked out by arriveDate from how often the times roll back past midnight.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.newtrip.StationsAddTripActivity;
import com.fenvilia.wisdomstation.bean.Station_CCApiModel;
import com.fenvilia.wisdomstation.util.DateUtil;
import com.fenvilia.wisdomstation.util.ToastUtil;

import java.util.List;

/**
 * 车次经停站（"station_model"，车次 "TrainCode"）：先点上车站、再点下车站，添加行程。
 */
public class AddTripListCCActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_stop)
    ListView mLvStop;
    @BindView(R.id.tv_trip)
    TextView mTvTrip;
    private Station_CCApiModel mModel;
    private List<Station_CCApiModel.ListBean> mStops;
    /**
     * Indexes into mStops; -1 means not chosen. Whenever mTo is set, mFrom is set too and mTo is
     * greater than mFrom.
     */
    private int mFrom = -1, mTo = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trip_list_cc);
        ButterKnife.bind(this);
        mTvTitle.setText(getIntent().getStringExtra("TrainCode"));
        mModel = (Station_CCApiModel) getIntent().getSerializableExtra("station_model");
        mStops = mModel.getList();
        // Rows come from the shared stopRows, so list position i is mStops.get(i).
        mLvStop.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, StationQueryInfoActivity.stopRows(mStops)));
        showTrip();
    }

    /** 第一次点为上车站，其后更靠后的一站为下车站；再点则重新选上车站。 */
    @OnItemClick(R.id.lv_stop)
    public void onItemClick(int position) {
        // Restarts the choice when nothing is picked, when a full pair is already picked, or when
        // the tap is not after the boarding stop. For example, tap 2 gives from=2; tap 1 gives
        // from=1; tap 4 gives to=4; tap 3 gives from=3 and clears to.
        if (mFrom < 0 || mTo >= 0 || position <= mFrom) {
            mFrom = position;
            mTo = -1;
        } else {
            mTo = position;
        }
        showTrip();
    }

    private void showTrip() {
        mTvTrip.setText("上车：" + (mFrom < 0 ? "请点选" : mStops.get(mFrom).getStation_name())
                + "    下车：" + (mTo < 0 ? "请点选" : mStops.get(mTo).getStation_name()));
    }

    @OnClick({R.id.iv_back, R.id.tv_add})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (mTo < 0) {
            ToastUtil.showShort(mContext, "请选择上车站和下车站");
        } else {
            Station_CCApiModel.ListBean from = mStops.get(mFrom), to = mStops.get(mTo);
            StationsAddTripActivity.addTrip(this, getIntent().getStringExtra("TrainCode"), from.getStation_name(),
                    to.getStation_name(), mModel.getTime() + " " + from.getStart_time(), arriveDate() + " " + to.getArrive_time());
        }
    }

    /** 到站日期：沿途时刻每回落一次就跨过一天。 */
    private String arriveDate() {
        // Walks every stop from boarding to alighting. It counts one day each time a time is
        // earlier than the one before it: arrival against the previous departure, and departure
        // against arrival at the same stop. For example, depart 22:30, then arrive 23:50 and leave
        // 00:05 (+1), then arrive 06:10 (no change). That gives days=1, so the arrival date is one
        // day after mModel.getTime().
        int days = 0;
        String last = mStops.get(mFrom).getStart_time();
        for (int i = mFrom + 1; i <= mTo; i++) {
            String arrive = mStops.get(i).getArrive_time();
            // At the last stop there is no departure, so the arrival is used in its place and adds
            // no rollover.
            String leave = i < mTo ? mStops.get(i).getStart_time() : arrive;
            days += (arrive.compareTo(last) < 0 ? 1 : 0) + (leave.compareTo(arrive) < 0 ? 1 : 0);
            last = leave;
        }
        return DateUtil.getYearMonthDay(DateUtil.stringToDate(mModel.getTime()).getTime() + days * 86400000L);
    }
}
