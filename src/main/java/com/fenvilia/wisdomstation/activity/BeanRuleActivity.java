package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;

/**
 * 积分规则：普通页面。
 */
public class BeanRuleActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bean_rule);
        ButterKnife.bind(this);
        mTvTitle.setText("积分规则");
        mTvContent.setText("1. 每日签到可获得积分，连续签到奖励更多。\n2. 完善个人信息、绑定行程、分享行程可获得积分。");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
