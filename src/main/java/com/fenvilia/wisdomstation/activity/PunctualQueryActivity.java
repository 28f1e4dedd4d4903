package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.util.AppUtil;

/**
 * 时刻查询：显示当前车站。
 */
public class PunctualQueryActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punctual_query);
        ButterKnife.bind(this);
        mTvTitle.setText("时刻查询");
        mTvContent.setText("当前车站：" + AppUtil.getStationNow(mContext));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
