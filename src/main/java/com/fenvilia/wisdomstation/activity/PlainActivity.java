/*
 * Base for pages that show a title and a block of text. It inflates the shared layout, binds both
 * TextViews, and finishes when back is tapped.
 */
package com.fenvilia.wisdomstation.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;

/**
 * 只显示标题和一段文字的普通页面。
 */
public abstract class PlainActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    protected TextView mTvTitle;
    @BindView(R.id.tv_content)
    protected TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound only after this runs, so subclasses set mTvTitle and mTvContent after
        // calling super.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
