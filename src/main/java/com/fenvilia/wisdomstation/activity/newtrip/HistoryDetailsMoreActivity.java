/*
 * Loads one collected schedule by the id in the "scheduleId" intent extra and shows its
 * destination, date and list of transport legs. onCreate shows a loading dialog and sends the
 * request. The callback dismisses the dialog, then either fills the views and a new
 * HistoryDetailsMoreAdapter from the response, or shows the server message as a toast.
 */
package com.fenvilia.wisdomstation.activity.newtrip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.adapter.HistoryDetailsMoreAdapter;
import com.fenvilia.wisdomstation.bean.ScheduleCollectionDetailBean;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.ListViewForScrollView;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HistoryDetailsMoreActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.list)
    ListViewForScrollView mList;
    @BindView(R.id.tv_destination)
    TextView mTvDestination;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details_more);
        ButterKnife.bind(this);
        // The title text is hidden here, and its click case in onViewClicked does nothing.
        mTvTitle.setVisibility(View.GONE);

        String scheduleId = getIntent().getStringExtra("scheduleId");
        Log.e("scheduleId", scheduleId);
        mDialog = new LoadingDialog(mContext);
        mDialog.show();
        getHttp(scheduleId);
    }

    private void getHttp(String scheduleId) {
        RestfulService.getCommonServiceAPI().scheduleCollectionDetail(scheduleId).enqueue(new Callback<ScheduleCollectionDetailBean>() {
            @Override
            public void onResponse(Call<ScheduleCollectionDetailBean> call, Response<ScheduleCollectionDetailBean> response) {
                // A null body is sent through onFailure, so the dialog is dismissed and the
                // network-error toast is shown on that path too.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                mDialog.dismiss();
                ScheduleCollectionDetailBean body = response.body();
                // Only state "1" counts as success. Any other state leaves the views empty and
                // shows body.msg.
                if ("1".equals(body.state)) {

                    mTvDestination.setText(body.data.destination);
                    mTvTime.setText(body.data.date);

                    List<ScheduleCollectionDetailBean.DataBean.TrafficTripBean> trafficTrip = body.data.trafficTrip;
                    // A new adapter is built per response, and ListViewForScrollView is given the
                    // whole trafficTrip list at once, with no paging.
                    HistoryDetailsMoreAdapter adapter = new HistoryDetailsMoreAdapter(mContext, trafficTrip);
                    mList.setAdapter(adapter);

                } else {
                    ToastUtil.showShort(mContext, body.msg);
                }

            }

            @Override
            public void onFailure(Call<ScheduleCollectionDetailBean> call, Throwable t) {
                mDialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                break;
        }
    }
}
