/*
 * Shows one bus plan from a route result: the BusRouteResult arrives as the "result" extra, and
 * "position" picks the plan, 0 when absent. The header shows the plan's title, time and distance
 * through AMapUtil. The list gets one row per walk segment and one per bus line, in step order,
 * and ends with a fixed arrival row.
 */
package com.fenvilia.wisdomstation.activity.traffic;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条公交方案的详情："result" 中第 "position" 条方案的线路、时间、步行距离和分段。
 */
public class BusLineDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_path_title)
    TextView tvPathTitle;
    @BindView(R.id.tv_path_des)
    TextView tvPathDes;
    @BindView(R.id.lv_steps)
    ListView lvSteps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_line_details);
        ButterKnife.bind(this);
        tvTitle.setText("公交路线详情");
        BusRouteResult result = getIntent().getParcelableExtra("result");
        // Precondition: "position" must be a valid index into result.getPaths().
        BusPath path = result.getPaths().get(getIntent().getIntExtra("position", 0));
        tvPathTitle.setText(AMapUtil.getBusPathTitle(path));
        tvPathDes.setText(AMapUtil.getTime(path) + "  " + AMapUtil.getDistance(path));
        List<String> steps = new ArrayList<>();
        for (BusStep step : path.getSteps()) {
            // A walk that is missing or has zero distance adds no row, so that step lists only its
            // bus lines.
            if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
                // The distance is cast to int, dropping any fraction, before it is formatted.
                steps.add("步行" + AMapUtil.getFriendlyLength((int) step.getWalk().getDistance()));
            }
            for (RouteBusLineItem line : step.getBusLines()) {
                steps.add("乘坐" + line.getBusLineName() + "：" + line.getDepartureBusStation().getBusStationName() + " 上车，经过"
                        + line.getPassStationNum() + "站，" + line.getArrivalBusStation().getBusStationName() + " 下车");
            }
        }
        // Added after the loop, so the last row is the arrival even for a plan with no steps.
        steps.add("到达终点");
        lvSteps.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, steps));
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }
}
