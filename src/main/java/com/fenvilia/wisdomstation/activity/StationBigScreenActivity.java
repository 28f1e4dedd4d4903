/*
 * Shows the full departure and arrival boards for the current station. Both views are created up
 * front over two lists that the paging loader fills. The "index" extra (0 departures, anything
 * else arrivals) and the two header tabs only switch which view is visible and which tab is
 * highlighted. The loading dialog stays up through the whole fetch chain and is hidden when the
 * chain ends, whether it succeeds or fails.
 */
package com.fenvilia.wisdomstation.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.bean.BigScreen;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.ScreenEndView;
import com.fenvilia.wisdomstation.view.ScreenStartView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 当前车站的完整大屏："index" 0 乘车（发车）、1 接站（到达）。
 */
public class StationBigScreenActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_start)
    TextView mTvStart;
    @BindView(R.id.tv_end)
    TextView mTvEnd;
    @BindView(R.id.ll_screen)
    LinearLayout mLlScreen;
    private final List<BigScreen.Screen> mStartList = new ArrayList<>(), mEndList = new ArrayList<>();
    private ScreenStartView mStartView;
    private ScreenEndView mEndView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_big_screen);
        ButterKnife.bind(this);
        mTvTitle.setText(AppUtil.getStationNow(mContext));
        mStartView = new ScreenStartView(mContext, mStartList);
        mEndView = new ScreenEndView(mContext, mEndList);
        mLlScreen.addView(mStartView);
        mLlScreen.addView(mEndView);
        // Only visibility depends on the index; both boards are always loaded.
        show(getIntent().getIntExtra("index", 0));
        showKProgress();
        load("1", 1);
    }

    private void show(int index) {
        mStartView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        mEndView.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        mTvStart.setTextColor(Color.parseColor(index == 0 ? "#0196ff" : "#333333"));
        mTvEnd.setTextColor(Color.parseColor(index == 0 ? "#333333" : "#0196ff"));
    }

    /** 逐页取 findCzdp（每页 5 条），不满一页即取完；先取发车（"1"），再取到达（"2"）。 */
    private void load(final String type, final int page) {
        RestfulService.getCommonServiceAPI().findCzdp(AppUtil.getStationNow(mContext), type, page + "").enqueue(new Callback<BigScreen>() {
            @Override
            public void onResponse(Call<BigScreen> call, Response<BigScreen> response) {
                BigScreen body = response.body();
                // A non-"1" state stops the chain there and shows the server message.
                if (!"1".equals(body.state)) {
                    hidKprogress();
                    ToastUtil.showShort(mContext, body.msg);
                    return;
                }
                ("1".equals(type) ? mStartList : mEndList).addAll(body.list);
                if (body.list.size() >= 5) {
                    load(type, page + 1);
                } else if ("1".equals(type)) {
                    mStartView.notifyDataSetChanged();
                    load("2", 1);
                } else {
                    mEndView.notifyDataSetChanged();
                    hidKprogress();
                }
            }

            @Override
            public void onFailure(Call<BigScreen> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_start, R.id.tv_end})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                show(0);
                break;
            case R.id.tv_end:
                show(1);
                break;
        }
    }
}
