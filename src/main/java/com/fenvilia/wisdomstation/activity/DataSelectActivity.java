/*
 * Picks a travel date from today onward and returns it as "date" in yyyy-MM-dd form with
 * RESULT_OK. Going back finishes without setting a result.
 */
package com.fenvilia.wisdomstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;

import java.util.Locale;

/**
 * 选择出行日期（今天起），以 "date"（yyyy-MM-dd）返回。
 */
public class DataSelectActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.date_picker)
    DatePicker mDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_select);
        ButterKnife.bind(this);
        mTvTitle.setText("选择日期");
        // Today is the earliest date that can be picked; every earlier day is blocked.
        mDatePicker.setMinDate(System.currentTimeMillis() - 1000);
    }

    @OnClick({R.id.iv_back, R.id.tv_ok})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_ok) {
            // DatePicker months start at 0, hence the +1. For example, year 2024, month 2, day 5
            // becomes "2024-03-05".
            String date = String.format(Locale.CHINA, "%d-%02d-%02d", mDatePicker.getYear(),
                    mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
            setResult(RESULT_OK, new Intent().putExtra("date", date));
        }
        finish();
    }
}
