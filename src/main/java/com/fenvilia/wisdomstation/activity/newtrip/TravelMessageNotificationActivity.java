package com.fenvilia.wisdomstation.activity.newtrip;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;

/**
 * 行程消息：显示所交车次（"tripNo"）。
 */
public class TravelMessageNotificationActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_message_notification);
        ButterKnife.bind(this);
        mTvTitle.setText("行程消息");
        mTvContent.setText(getIntent().getStringExtra("tripNo") + " 次列车暂无消息");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
