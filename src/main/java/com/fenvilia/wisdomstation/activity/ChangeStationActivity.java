/*
 * Lists the stations from AppUtil.getStations and returns the tapped one to the caller. The list
 * shows only names, built in the same order as mStations. Tapping returns the NewStation under
 * "data" with RESULT_OK; going back finishes with no result.
 */
package com.fenvilia.wisdomstation.activity;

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
import com.fenvilia.wisdomstation.bean.NewStation;
import com.fenvilia.wisdomstation.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换车站：列出随应用发布的车站，点选后以 "data"（City）返回。
 */
public class ChangeStationActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_station)
    ListView mLvStation;
    private List<NewStation> mStations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_station);
        ButterKnife.bind(this);
        mTvTitle.setText("选择车站");
        mStations = AppUtil.getStations(mContext);
        List<String> names = new ArrayList<>();
        // names is filled in mStations order, so a list position can be mapped straight back to
        // its station in onItemClick.
        for (NewStation station : mStations) {
            names.add(station.getName());
        }
        mLvStation.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
    }

    @OnItemClick(R.id.lv_station)
    public void onItemClick(int position) {
        setResult(RESULT_OK, new Intent().putExtra("data", mStations.get(position)));
        finish();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
