package com.fenvilia.wisdomstation.activity.newtrip;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;

/**
 * 乘车信息：显示行程详情交来的车次、乘车人与座位。
 */
public class ModifyRiderActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_rider);
        ButterKnife.bind(this);
        mTvTitle.setText("乘车信息");
        mTvContent.setText("车次：" + getIntent().getStringExtra("train")
                + "\n乘车人：" + getIntent().getStringExtra("rider")
                + "\n席别：" + getIntent().getStringExtra("seatGrade")
                + "\n座位：" + getIntent().getStringExtra("seatNumber"));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
