/*
 * Lists the trains between the "start" and "end" stations on the "time" day and adds the tapped
 * one to the logged-in user's trips. onCreate sends the station query, and its callback fills
 * mTrains and the rows in the same order, so onItemClick maps a position to a train. addTrip is
 * static so other screens can reuse it. It reads the login flag and the stored user, sends the
 * trip, and on success posts AddTripEvent and finishes the activity it was given.
 */
package com.fenvilia.wisdomstation.activity.newtrip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.bean.AddTripEvent;
import com.fenvilia.wisdomstation.bean.BindTripPopupModel;
import com.fenvilia.wisdomstation.bean.StationApiModel;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 站站查询："time" 当天 "start" 到 "end" 的车次，点一趟加入行程。
 */
public class StationsAddTripActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_train)
    ListView mLvTrain;
    /**
     * Only appended to, from the same response the rows are built from, so indexes match the list
     * view.
     */
    private final List<StationApiModel.ListBean> mTrains = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations_add_trip);
        ButterKnife.bind(this);
        String start = getIntent().getStringExtra("start");
        String end = getIntent().getStringExtra("end");
        // A missing extra shows as "null" in the title, since the values are concatenated as they
        // are.
        mTvTitle.setText(start + "-" + end);
        showKProgress();
        RestfulService.getCommonServiceAPI().trainStationQueryApi(start, end, getIntent().getStringExtra("time"), "1").enqueue(new Callback<StationApiModel>() {
            @Override
            public void onResponse(Call<StationApiModel> call, Response<StationApiModel> response) {
                hidKprogress();
                StationApiModel body = response.body();
                // An absent or empty list shows a toast and leaves the list view without rows.
                if (body.getList() == null || body.getList().isEmpty()) {
                    ToastUtil.showShort(mContext, "没有车次");
                    return;
                }
                List<String> rows = new ArrayList<>();
                for (StationApiModel.ListBean trip : body.getList()) {
                    rows.add(trip.getTrainNo() + "    " + trip.getDptTime() + " " + trip.getDptStationName()
                            + " → " + trip.getArrTime() + " " + trip.getArrStationName());
                }
                // Filled after the rows are built, so mTrains gets entries only when the view gets
                // rows.
                mTrains.addAll(body.getList());
                mLvTrain.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(Call<StationApiModel> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnItemClick(R.id.lv_train)
    public void onItemClick(int position) {
        StationApiModel.ListBean trip = mTrains.get(position);
        // Each time is built as date, a space, then time, e.g. a departure time "08:30" becomes
        // "<dptDate> 08:30", the "yyyy-MM-dd HH:mm" form addTrip expects.
        addTrip(this, trip.getTrainNo(), trip.getDptStationName(), trip.getArrStationName(),
                trip.getDptDate() + " " + trip.getDptTime(), trip.getArrDate() + " " + trip.getArrTime());
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 把一段乘车加入登录用户的行程（同 OrderPayment12306Activity.bindTirp），成功后发 AddTripEvent
     * 并关闭页面；未登录先去登录。时间为 "yyyy-MM-dd HH:mm"。
     */
    public static void addTrip(final BaseActivity activity, String train, String from, String to, String startTime, String endTime) {
        // A user who is not logged in is sent to LoginActivity and nothing is sent; this call does
        // not resume after login, so the user must tap the train again.
        if (!(boolean) SPUtils.get(activity, "isUCLogin", false)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        // The user ID from the stored user object is sent as a string.
        UserCenterUser.UserBean user = SPUtils.getObject(activity, "userInfo", UserCenterUser.UserBean.class);
        activity.showKProgress();
        RestfulService.getCommonServiceAPI().addTrip(String.valueOf(user.getUserId()), train, from, to, startTime, endTime,
                "", "1", "", "", "").enqueue(new Callback<BindTripPopupModel>() {
            @Override
            public void onResponse(Call<BindTripPopupModel> call, Response<BindTripPopupModel> response) {
                activity.hidKprogress();
                BindTripPopupModel model = response.body();
                // Success is the state string "1"; any other state shows the server's msg and
                // leaves the activity open.
                if ("1".equals(model.state)) {
                    ToastUtil.showShort(activity, "添加行程成功");
                    EventBus.getDefault().post(new AddTripEvent());
                    // Finishes the activity passed in, which may be a screen other than this one,
                    // so each caller closes itself on success.
                    activity.finish();
                } else {
                    ToastUtil.showShort(activity, model.msg);
                }
            }

            @Override
            public void onFailure(Call<BindTripPopupModel> call, Throwable t) {
                activity.hidKprogress();
                ToastUtil.showNetError(activity);
            }
        });
    }
}
