package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;

/**
 * 扫码结果：显示 CaptureActivity 识别出的文字（"ticketString"）。
 */
public class RectCameraAddTripActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rect_camera_add_trip);
        ButterKnife.bind(this);
        mTvTitle.setText("扫描结果");
        mTvContent.setText(getIntent().getStringExtra("ticketString"));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
