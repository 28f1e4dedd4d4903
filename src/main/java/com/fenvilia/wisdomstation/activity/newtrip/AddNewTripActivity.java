package com.fenvilia.wisdomstation.activity.newtrip;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;

/**
 * 添加行程（积分任务入口）：说明添加行程的途径。
 */
public class AddNewTripActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_trip);
        ButterKnife.bind(this);
        mTvTitle.setText("添加行程");
        mTvContent.setText("在“服务”页按车次或出发地、目的地查询，即可添加行程。");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
