package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;

/**
 * 意见反馈：说明反馈途径的普通页面。
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        mTvTitle.setText("意见反馈");
        mTvContent.setText("如有意见或建议，请联系车站服务台。");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
