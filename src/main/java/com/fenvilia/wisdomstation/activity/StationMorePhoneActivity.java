package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.util.AppUtil;

/**
 * 全站通讯：显示所选车站（"station"，默认当前车站）。
 */
public class StationMorePhoneActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_more_phone);
        ButterKnife.bind(this);
        mTvTitle.setText("全站通讯");
        String station = getIntent().getStringExtra("station");
        mTvContent.setText("车站：" + (station == null ? AppUtil.getStationNow(mContext) : station));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
