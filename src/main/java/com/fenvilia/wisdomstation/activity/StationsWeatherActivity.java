package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.util.AppUtil;

/**
 * 实时天气：显示当前车站及其城市。
 */
public class StationsWeatherActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations_weather);
        ButterKnife.bind(this);
        mTvTitle.setText("实时天气");
        mTvContent.setText("车站：" + AppUtil.getStationNow(mContext) + "\n城市：" + AppUtil.getLocateCity(mContext));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
