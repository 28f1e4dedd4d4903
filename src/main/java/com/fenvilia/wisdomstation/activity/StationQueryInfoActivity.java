/*
 * Fetches today's stop list for the "train" extra and shows one row per stop. Rows for the names
 * in "startName" and "endName" get a boarding or alighting tag. stopRows builds the plain rows and
 * is also used by AddTripListCCActivity. An empty result shows a toast and leaves the list empty.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.bean.Station_CCApiModel;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.DateUtil;
import com.fenvilia.wisdomstation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 车次 "train" 今天的经停站，行程的上车站 "startName" 与下车站 "endName" 标出。
 */
public class StationQueryInfoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_stop)
    ListView mLvStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_query_info);
        ButterKnife.bind(this);
        String train = getIntent().getStringExtra("train");
        mTvTitle.setText(train);
        showKProgress();
        // The date is always today, from the current clock formatted by DateUtil.
        RestfulService.getCommonServiceAPI().trainCitysQueryApi(train, DateUtil.getYearMonthDay(System.currentTimeMillis())).enqueue(new Callback<Station_CCApiModel>() {
            @Override
            public void onResponse(Call<Station_CCApiModel> call, Response<Station_CCApiModel> response) {
                hidKprogress();
                List<Station_CCApiModel.ListBean> stops = response.body().getList();
                if (stops == null || stops.isEmpty()) {
                    ToastUtil.showShort(mContext, "没有车次");
                    return;
                }
                // stopRows keeps the order of stops, so row i belongs to stops.get(i) and can be
                // tagged by index.
                List<String> rows = stopRows(stops);
                for (int i = 0; i < stops.size(); i++) {
                    String name = stops.get(i).getStation_name();
                    // The start name is checked first, so a stop matching both names is tagged as
                    // boarding only.
                    rows.set(i, rows.get(i) + (name.equals(getIntent().getStringExtra("startName")) ? "  上车"
                            : name.equals(getIntent().getStringExtra("endName")) ? "  下车" : ""));
                }
                mLvStop.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(Call<Station_CCApiModel> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /** 每站一行：站名、到点、开点。 */
    static List<String> stopRows(List<Station_CCApiModel.ListBean> stops) {
        List<String> rows = new ArrayList<>();
        for (Station_CCApiModel.ListBean stop : stops) {
            rows.add(stop.getStation_name() + "    到 " + stop.getArrive_time() + "    开 " + stop.getStart_time());
        }
        return rows;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
