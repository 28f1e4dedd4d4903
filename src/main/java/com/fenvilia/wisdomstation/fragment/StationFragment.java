/*
 * Shows a station's two train boards, with departures on pager page 0 (query type "1") and
 * arrivals on page 1 (query type "2"), and a scrolling list of notices below them. initStationData
 * sends three requests for the current station. One shared inner callback handles all three
 * replies, choosing its branch by an action id (0, 1, 2). Each board has a page counter that the
 * "next" button advances and that wraps back to 1. The board lists are filled in place and then
 * redrawn. The station comes from shared preferences and changes when a picker activity returns a
 * different one.
 */
package com.fenvilia.wisdomstation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BeaconMapActivity;
import com.fenvilia.wisdomstation.activity.ChangeStationActivity;
import com.fenvilia.wisdomstation.activity.MyMessageActivity;
import com.fenvilia.wisdomstation.activity.OnlineServiceActivity;
import com.fenvilia.wisdomstation.activity.PunctualQueryActivity;
import com.fenvilia.wisdomstation.activity.StationBigScreenActivity;
import com.fenvilia.wisdomstation.activity.StationMorePhoneActivity;
import com.fenvilia.wisdomstation.activity.traffic.TrafficActivity;
import com.fenvilia.wisdomstation.activity.StationsWeatherActivity;
import com.fenvilia.wisdomstation.activity.WebViewActivity;
import com.fenvilia.wisdomstation.activity.usercenter.LoginActivity;
import com.fenvilia.wisdomstation.adapter.ViewsPagerAdapter;
import com.fenvilia.wisdomstation.bean.Advice;
import com.fenvilia.wisdomstation.bean.BigScreen;
import com.fenvilia.wisdomstation.bean.City;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.MainViewPager;
import com.fenvilia.wisdomstation.view.ScreenEndView;
import com.fenvilia.wisdomstation.view.ScreenStartView;
import com.fenvilia.wisdomstation.view.UPMarqueeView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;

/**
 * 车站
 */
public class StationFragment extends MsgPointFragment {

    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.iv_kefu)
    ImageView ivkefu;
    Unbinder unbinder;
    @BindView(R.id.tv_chcorjzh)
    TextView tvChcorJzh;
    @BindView(R.id.vp_screen)
    MainViewPager vpScreen;
    @BindView(R.id.upmv)
    UPMarqueeView upmv;
    @BindView(R.id.tv_station_name)
    TextView tvStationName;
    @BindView(R.id.iv_msg_tips)
    ImageView ivMsgTips;
    /**
     * Pages for the board pager: index 0 is the departures view and index 1 the arrivals view, so
     * screenType can be used directly as the page index.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
    /**
     * screenType is 0 or 1 and is flipped by the switch button; startNum and endNum are the next
     * page numbers to request for each board and start at 1.
     */
    private int screenType,startNum=1,endNum=1;
    private ViewsPagerAdapter adapter;
    private ScreenStartView startScreenView;
    private ScreenEndView endScreenView;

    /**
     * These are the same list objects that init hands to the two board views. Responses clear and
     * refill them in place and never replace them, so each view's redraw sees the new rows.
     */
    private List<BigScreen.Screen> startList=new ArrayList<>(),endList=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and binding happens before init because init uses
        // the bound vpScreen.
        View view = inflater.inflate(R.layout.fragment_station, null);

        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        // Both board views are built before any data arrives, so each one starts out over an empty
        // list.
        startScreenView = new ScreenStartView(mContext,startList);
        endScreenView = new ScreenEndView(mContext,endList);

        linearLayouts.add(startScreenView);
        linearLayouts.add(endScreenView);
        adapter = new ViewsPagerAdapter(linearLayouts);
        vpScreen.setAdapter(adapter);
        vpScreen.setCurrentItem(screenType);

        // Swiping is turned off, so the page changes only through the ll_switch button in
        // onViewClicked.
        vpScreen.setNoScroll(true);

    }

    /**
     * Builds one marquee row per notice. Old rows are removed first, so a repeated load replaces
     * the notices instead of adding to them; an empty list leaves the marquee empty.
     */
    private void initAdvice(List<Advice.DataBean> data) {
        upmv.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            Advice.DataBean bean = data.get(i);
            View view = View.inflate(mContext, R.layout.item_marquee_view, null);
            TextView tv1 = view.findViewById(R.id.tv1);
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bean is a fresh local in each loop pass, so each row opens the detail page
                    // for its own notice id.
                    WebViewActivity.startDetail(mContext,bean.id);
                }
            });
            tv1.setText(bean.title);
            upmv.addView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flipping runs only while the fragment is resumed and is stopped in onPause.
        upmv.runFlipper();
    }

    @Override
    public void onPause() {
        super.onPause();
        upmv.stopFlipper();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_station_name, R.id.ll_switch, R.id.iv_kefu, R.id.rl_bind,R.id.fragment_station_zhdjt,R.id.fragment_cwzl,R.id.fragment_yyfw,R.id.fragment_station_tqyb,R.id.fragment_qztx,R.id.fragment_station_waimai,R.id.tv_next,R.id.tv_all,R.id.fragment_lssfz,R.id.fragment_xlby,R.id.fragment_vip_hc,R.id.rl_message})
    public void onViewClicked(View view) {
        // Handles every clickable view listed in the annotation; ids that have no case here do
        // nothing.
        switch (view.getId()) {
            case R.id.tv_station_name:
                // Request code 0 is the one that onActivityResult treats as a returned station
                // choice.
                startActivityForResult(new Intent(mContext, ChangeStationActivity.class)
                        .putExtra("isSkipStorage", true), 0);
                break;
            case R.id.ll_switch:
                // Flips between the two boards: it swaps which tab label is highlighted, sets the
                // caption, and moves the pager to the matching page.
                if (screenType == 0){
                    screenType = 1;
                    tvStart.setTextColor(getResources().getColor(R.color.c6d7175));
                    tvStart.setBackground(null);
                    tvEnd.setTextColor(getResources().getColor(R.color.cffffff));
                    tvChcorJzh.setText("接站");
                    tvEnd.setBackground(getResources().getDrawable(R.drawable.shape_bg_bean_titls_chare));
                } else {
                    screenType = 0;
                    tvEnd.setTextColor(getResources().getColor(R.color.c6d7175));
                    tvEnd.setBackground(null);
                    tvChcorJzh.setText("乘车");
                    tvStart.setTextColor(getResources().getColor(R.color.cffffff));
                    tvStart.setBackground(getResources().getDrawable(R.drawable.shape_bg_bean_titls_chare));
                }
                vpScreen.setCurrentItem(screenType);
                break;
            case R.id.iv_kefu:
                OnlineServiceActivity.start(mContext,"");
                break;
            case R.id.rl_bind:
                startActivity(new Intent(mContext, PunctualQueryActivity.class).putExtra("type", 0));
                break;
            //站点的 综合交通
            case R.id.fragment_station_zhdjt:
                startActivity(new Intent(mContext,TrafficActivity.class));
                break;
            //车站 失物招领
            case R.id.fragment_cwzl:
                WebViewActivity.start(mContext,"失物招领",
                        "http://mobile.12306.cn/weixin/wxinfo/lostInfo");
                break;
            //车站 预约服务
            case R.id.fragment_yyfw:
                WebViewActivity.start(mContext,"预约服务",
                        "http://mobile.12306.cn/weixin/wxinfo/qxyyInfo");
                break;
            //站点的 实时天气
            case R.id.fragment_station_tqyb:
                startActivity(new Intent(mContext,StationsWeatherActivity.class));
                break;
            //车站 全站通讯
            case R.id.fragment_qztx:
                startActivity(new Intent(mContext,StationMorePhoneActivity.class));
                break;
            //站点的 外卖超市
            case R.id.fragment_station_waimai:
                BeaconMapActivity.startSearch(mContext,AppUtil.getMapUrl(mContext));
                break;
            case R.id.fragment_lssfz:
                // These three entries all show the same placeholder window and open no screen.
                showNothingWindow(R.layout.fragment_station);
                break;
            case R.id.fragment_xlby:
                showNothingWindow(R.layout.fragment_station);
                break;
            //站点的VIP候车
            case R.id.fragment_vip_hc:
                showNothingWindow(R.layout.fragment_station);
                break;
            case R.id.rl_message:
                // The login flag is read from shared preferences and defaults to false when
                // missing, so users who have never logged in are sent to the login screen.
                boolean isLogin = (boolean) SPUtils.get(mContext, "isUCLogin", false);
                if (isLogin) {
                    startActivity(new Intent(mContext, MyMessageActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.tv_all:
                // Passes the board currently shown (0 or 1) so the full-screen list can open on
                // the same side.
                startActivity(new Intent(mContext, StationBigScreenActivity.class).putExtra("index", screenType));
                break;
            case R.id.tv_next:
                // Asks for the current counter's page of the visible board only. The reply then
                // moves that counter on, so pressing repeatedly steps through the pages until a
                // short page wraps the counter back to 1.
                if (screenType == 0) {
                    RestfulService.getCommonServiceAPI().findCzdp(AppUtil.getStationNow(mContext), "1", startNum + "").enqueue(new Response(0));
                }else if (screenType == 1) {
                    RestfulService.getCommonServiceAPI().findCzdp(AppUtil.getStationNow(mContext), "2", endNum + "").enqueue(new Response(1));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so data is read only after RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //返回所选车站
            case 0:
                City city = (City) data.getSerializableExtra("data");
                // The choice is saved and the data reloaded only when the name differs from the
                // stored station; picking the same station causes no requests.
                if (!city.getName().equals(AppUtil.getStationNow(mContext))) {
                    SPUtils.put(mContext, "stationNow", city.getName());
                    initStationData();
                }
                break;
            default:
                break;
        }
    }

    public void initStationData() {
        // Skipped while the fragment is not attached. Both counters are reset to 1 so that a new
        // station starts both boards from their first page.
        if (getActivity() != null) {
            tvStationName.setText(AppUtil.getStationNow(mContext));
            startNum=1;
            endNum=1;
            RestfulService.getCommonServiceAPI().findCzdp(AppUtil.getStationNow(mContext), "1",startNum+"").enqueue(new Response(0));
            RestfulService.getCommonServiceAPI().findCzdp(AppUtil.getStationNow(mContext), "2", endNum+"").enqueue(new Response(1));
            RestfulService.getCommonHermesServiceAPI().getAdviceList(AppUtil.getStationId(mContext)).enqueue(new Response(2));
        }
    }

    /**
     * Shared Retrofit callback. The constructor's actionId picks how to read the body: 0 is the
     * departures board, 1 the arrivals board, and 2 the notice list.
     */
    private class Response<T> implements Callback<T> {

        private int actionId;

        public Response(int actionId) {
            this.actionId = actionId;
        }

        @Override
        public void onResponse(Call<T> call, retrofit2.Response<T> response) {
            // A reply with no body is passed to the failure path, so the user sees the network
            // error toast.
            if (response.body() == null) {
                onFailure(call, new HttpException(response));
                return;
            }
            // Replies that arrive after the fragment has been detached are dropped before any view
            // or list is touched.
            if (mContext == null || getActivity() == null) {
                return;
            }
            T t = response.body();
            switch (actionId) {
                case 0:
                    BigScreen bigScreen = (BigScreen) t;
                    if ("1".equals(bigScreen.state)) {
                        // Page size is 5. A full page moves the counter on, and a shorter page
                        // marks the last one and resets it. For example, page 1 with 5 rows sets
                        // startNum to 2, and page 2 with 3 rows sets it back to 1.
                        if (bigScreen.list.size() < 5) {
                            startNum = 1;
                        }else {
                            startNum++;
                        }
                        startList.clear();
                        startList.addAll(bigScreen.list);
                        if (startList.size()<5) {
                            // Short pages are padded with filler rows up to 5, so 3 real rows get
                            // 2 extra; the board then always shows 5 rows after a successful
                            // reply.
                            startList.addAll(BigScreen.getScreenList(5-startList.size()));
                        }
                        startScreenView.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(mContext, bigScreen.msg);
                        // When the server reports failure, its message is shown and the board is
                        // emptied, while the page counter keeps its value.
                        startList.clear();
                        startScreenView.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    BigScreen bigScreenEnd = (BigScreen) t;
                    if ("1".equals(bigScreenEnd.state)) {
                        // Same paging rule as the departures case, applied to endNum and endList.
                        if (bigScreenEnd.list.size() < 5) {
                            endNum = 1;
                        }else {
                            endNum++;
                        }
                        endList.clear();
                        endList.addAll(bigScreenEnd.list);
                        if (endList.size()<5) {
                            endList.addAll(BigScreen.getScreenList(5-endList.size()));
                        }
                        endScreenView.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(mContext, bigScreenEnd.msg);
                        endList.clear();
                        endScreenView.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    Advice advice = (Advice) t;
                    if ("1".equals(advice.state)) {
                        initAdvice(advice.data);
                    } else {
                        ToastUtil.showShort(mContext, advice.msg);
                    }
                    break;
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (mContext == null || getActivity() == null) {
                return;
            }
            ToastUtil.showNetError(mContext);
        }
    }

    @Override
    public void changeMsgPonit(boolean isShow) {
        // Checked for null because this can be called when the views are not bound.
        if (ivMsgTips != null) {
            ivMsgTips.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
    }

}
