package com.fenvilia.wisdomstation.activity.traindynamics;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;

/**
 * 我的卡券（"我的"页的卡券入口）：普通页面。
 */
public class StationDetailsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_details);
        ButterKnife.bind(this);
        mTvTitle.setText("我的卡券");
        mTvContent.setText("暂无卡券");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
