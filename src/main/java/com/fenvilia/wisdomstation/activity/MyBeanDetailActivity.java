package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;

/**
 * 积分明细：普通页面。
 */
public class MyBeanDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bean_detail);
        ButterKnife.bind(this);
        mTvTitle.setText("积分明细");
        mTvContent.setText("暂无积分明细");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
