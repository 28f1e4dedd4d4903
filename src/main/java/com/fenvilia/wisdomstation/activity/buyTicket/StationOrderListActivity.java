/*
 * Shows the user's 12306 orders in three tabbed fragments: not yet travelled, unpaid, and
 * completed or cancelled. It opens at the tab given by the "index" extra and reloads the visible
 * tab each time the screen comes back. A ReturnTicketEvent with isReturn set swaps this screen for
 * TrainTicketActivity.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.adapter.MyFragmentPagerAdapter;
import com.fenvilia.wisdomstation.bean.ReturnTicketEvent;
import com.fenvilia.wisdomstation.fragment.CompletedAndCancelFragment;
import com.fenvilia.wisdomstation.fragment.NotTravelListFragment;
import com.fenvilia.wisdomstation.fragment.StationOrderListBaseFragment;
import com.fenvilia.wisdomstation.fragment.UnpaidListFragment;
import com.fenvilia.wisdomstation.view.MainViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class StationOrderListActivity extends BaseActivity {

    @BindView(R.id.activity_order_tab)
    TabLayout mTlMain;
    @BindView(R.id.activity_order_vp)
    MainViewPager mVpMain;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    private ArrayList<String> titleList;
    private ArrayList<Fragment> fragmentList;
    private boolean isOnResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_order_list);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        init();
        // Defaults to 0. Values follow fragmentList order: 0 未出行, 1 未支付, 2 已完成/已取消.
        int index = getIntent().getIntExtra("index", 0);
        mVpMain.setCurrentItem(index);
    }



    private void init() {
        mTvTitle.setText("12306订单");
        // The adapter pairs titles and fragments by position, so this order must match
        // fragmentList.
        titleList = new ArrayList<String>() {
            {
                add("未出行");
                add("未支付");
                add("已完成/已取消");
            }
        };
        fragmentList = new ArrayList<Fragment>() {
            {
                add(new NotTravelListFragment());
                add(new UnpaidListFragment());
                add(new CompletedAndCancelFragment());
            }
        };
        mVpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
        mTlMain.setupWithViewPager(mVpMain);
        // With three pages, a limit of 3 keeps every tab's fragment alive when the user switches
        // tabs.
        mVpMain.setOffscreenPageLimit(3);
        mVpMain.setNoScroll(false);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Subscribe
    public void onEventMainThread(ReturnTicketEvent item) {
        if (item.isReturn){
            startActivity(new Intent(mContext,TrainTicketActivity.class));
            finish();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 再次回到页面时重新加载当前页的数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume is skipped because the fragments load on their own when first shown.
        // The cast requires every tab fragment to extend StationOrderListBaseFragment. The adapter
        // hands back the fragment the pager shows, which after a recreation is the restored one
        // and not the unused entry of fragmentList.
        if (isOnResumed){
            StationOrderListBaseFragment baseFragment = (StationOrderListBaseFragment) mVpMain.getAdapter().instantiateItem(mVpMain, mVpMain.getCurrentItem());
            baseFragment.lazyLoad();
        }
        isOnResumed = true;
    }
}
