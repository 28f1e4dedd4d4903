/*
 * Hosts the four main pages (station, service, discovery, personal) in a ViewPager driven by four
 * tab TextViews. The tab order matches the fragment order, and tab texts double as page titles.
 * The trip and sign-in buttons, and the AddTripEvent, DriveEvent and DestroyStationInfoEvent
 * EventBus events, all go through openWithLogin. openWithLogin sends the user to LoginActivity
 * when the stored "isUCLogin" flag is false. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.fenvilia.wisdomstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.newtrip.AllHistoryItineraryActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.adapter.MyFragmentPagerAdapter;
import com.fenvilia.wisdomstation.bean.AddTripEvent;
import com.fenvilia.wisdomstation.bean.DestroyStationInfoEvent;
import com.fenvilia.wisdomstation.bean.DriveEvent;
import com.fenvilia.wisdomstation.fragment.DiscoveryFragment;
import com.fenvilia.wisdomstation.fragment.NewServiceFragment;
import com.fenvilia.wisdomstation.fragment.PersonalFragment;
import com.fenvilia.wisdomstation.fragment.StationFragment;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 首页：车站、服务、发现、我的四个页面和底部导航，顶部有行程和签到入口。
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.vp_main)
    MainViewPager vpMain;
    @BindViews({R.id.tv_tab_station, R.id.tv_tab_service, R.id.tv_tab_discovery, R.id.tv_tab_personal})
    List<TextView> tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Calls initStationData each time a StationFragment view is created, including when it is
        // recreated. With false, only fragments added directly to this manager are reported, not
        // nested child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        if (f instanceof StationFragment) {
                            ((StationFragment) f).initStationData();
                        }
                    }
                }, false);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new StationFragment());
        fragments.add(new NewServiceFragment());
        fragments.add(new DiscoveryFragment());
        fragments.add(new PersonalFragment());
        ArrayList<String> titles = new ArrayList<>();
        // Titles are read from the bound tabs, so tab i names fragment i; adding a page needs both
        // a fragment and a tab, in the same position.
        for (TextView tab : tabs) {
            titles.add(tab.getText().toString());
        }
        vpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // The limit equals the page count, so every page stays alive once created and is not
        // destroyed when the user switches tabs.
        vpMain.setOffscreenPageLimit(fragments.size());
        vpMain.setNoScroll(true);
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener does not fire for the starting page, so the first tab is highlighted here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }

    @OnClick({R.id.tv_tab_station, R.id.tv_tab_service, R.id.tv_tab_discovery, R.id.tv_tab_personal,
            R.id.tv_main_trip, R.id.tv_main_sign})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_main_trip:
                openWithLogin(AllHistoryItineraryActivity.class);
                break;
            case R.id.tv_main_sign:
                openWithLogin(MyBeanActivity.class);
                break;
            default:
                // Reached only for the four tab ids, since the trip and sign-in ids have their own
                // cases. The tab's index in the bound list is the page index. false switches the
                // page without animation.
                vpMain.setCurrentItem(tabs.indexOf(view), false);
                break;
        }
    }

    private void openWithLogin(Class<?> cls) {
        // The flag is read on every call, so a logout in SettingsActivity takes effect on the next
        // tap without restarting this activity.
        boolean isLogin = (boolean) SPUtils.get(mContext, "isUCLogin", false);
        startActivity(new Intent(mContext, isLogin ? cls : LoginActivity.class));
    }

    @Subscribe
    public void onEventMainThread(AddTripEvent event) {
        openWithLogin(AllHistoryItineraryActivity.class);
    }

    @Subscribe
    public void onEventMainThread(DriveEvent event) {
        openWithLogin(AllHistoryItineraryActivity.class);
    }

    @Subscribe
    public void onEventMainThread(DestroyStationInfoEvent event) {
        openWithLogin(AllHistoryItineraryActivity.class);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
