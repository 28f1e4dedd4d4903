/*
 * Shows a discovery page with a city label that the user changes through a picker screen, an
 * auto-scrolling banner, and a paged list of recommended articles. Both the banner and the list
 * open a web detail screen when tapped. onCreateView binds the views, sets the label, wires the
 * refresh and load-more listeners, and then calls initData. initData builds the list adapter,
 * requests the banner and fetches the first page. Refresh clears the list and refetches page 1,
 * while load-more advances pageNum and fetches the next page. Every list reply ends in finishLoad,
 * which reads the shared isLoadmore flag to close the right gesture and to roll back or reset
 * pageNum. Replies that arrive after the fragment has lost its activity are dropped.
 */
package com.fenvilia.wisdomstation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.ChoseStationActivity;
import com.fenvilia.wisdomstation.activity.WebViewActivity;
import com.fenvilia.wisdomstation.adapter.RecommendAdapter;
import com.fenvilia.wisdomstation.bean.ArticleDetail;
import com.fenvilia.wisdomstation.bean.City;
import com.fenvilia.wisdomstation.bean.Hot;
import com.fenvilia.wisdomstation.bean.Recommend;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.AutoScrollViewPager;
import com.fenvilia.wisdomstation.view.BaseViewPagerAdapter;
import com.fenvilia.wisdomstation.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

// 发现页

public class DiscoveryFragment extends BaseFragment {

    @BindView(R.id.tv_faxian_weizhi)
    TextView mTvFaxianWeizhi;
    @BindView(R.id.vp_auto)
    AutoScrollViewPager vpAuto;
    @BindView(R.id.lv_refresh)
    ListViewForScrollView lvRefresh;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * The page to request next. It starts at 1 and is changed by refresh, load-more and
     * finishLoad.
     */
    private int pageNum = 1;
    /**
     * Tells finishLoad which gesture started the current fetch. It is set just before each fetch.
     */
    private boolean isLoadmore;
    /**
     * The adapter's backing list. Replies append to it, and refresh clears it.
     */
    private List<ArticleDetail> recommendList = new ArrayList<>();
    private RecommendAdapter recommendAdapter;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, null);
        unbinder = ButterKnife.bind(this, view);
        String discoveryCity = "武汉";
        // Names of five or more characters are limited to a width of four ems.
        if (discoveryCity.length() >= 5) {
            mTvFaxianWeizhi.setMaxEms(4);
        }
        if (TextUtils.isEmpty(discoveryCity)) {
            mTvFaxianWeizhi.setText("武汉");
        } else {
            mTvFaxianWeizhi.setText(discoveryCity);
        }

        initRefreshListener();
        initData();
        return view;
    }

    // 刷新
    private void initRefreshListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLoadmore = false;
                pageNum = 1;
                // The list empties on screen at once, before any reply arrives.
                recommendList.clear();
                recommendAdapter.notifyDataSetChanged();
                findNewsInfoList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadmore = true;
                // The page number advances before the fetch. If the request fails, finishLoad
                // steps it back. For example, if page 3 fails, pageNum returns to 2, so the next
                // load-more asks for page 3 again.
                pageNum++;
                findNewsInfoList();
            }
        });
    }


    /**
     * description 初始化数据
     */
    private void initData() {
        recommendAdapter = new RecommendAdapter(mContext, recommendList);
        lvRefresh.setAdapter(recommendAdapter);
        lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes recommendList directly, the same list the adapter displays.
                WebViewActivity.startDetail(mContext, recommendList.get(position));

            }
        });
        RestfulService.getCommonHermesServiceAPI().getNewsBannerList().enqueue(new Callback<Hot>() {
            @Override
            public void onResponse(Call<Hot> call, Response<Hot> response) {
                // A reply with no body is routed through onFailure with an HttpException built
                // from the response, so it shows the same network error toast as a failed call.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The reply may arrive after the fragment has left its activity; then it is dropped.
                if (mContext == null || getActivity() == null) {
                    return;
                }
                final Hot hot = response.body();
                // Only a state of "1" builds the banner. Any other state shows the server's msg
                // instead.
                if ("1".equals(hot.state)) {
                    // The anonymous subclass supplies how each banner item's picture and title are
                    // drawn. Glide shows image_default until the picture loads.
                    BaseViewPagerAdapter<ArticleDetail> mBaseViewPagerAdapter = new BaseViewPagerAdapter<ArticleDetail>(mContext, hot.list) {
                        @Override
                        public void loadImage(ImageView view, ArticleDetail listBean) {
                            Glide.with(mContext)
                                    .load(listBean.picture)
                                    .placeholder(R.drawable.image_default)
                                    .into(view);
                        }

                        @Override
                        public void setSubTitle(TextView textView, ArticleDetail listBean) {
                            textView.setText(listBean.title);
                        }
                    };
                    mBaseViewPagerAdapter.setListener(new BaseViewPagerAdapter.OnAutoViewPagerItemClickListener<ArticleDetail>() {
                        @Override
                        public void onItemClick(ArticleDetail listBean) {
                            WebViewActivity.startDetail(mContext, listBean);
                        }
                    });
                    vpAuto.setAdapter(mBaseViewPagerAdapter);
                } else {
                    ToastUtil.showShort(mContext, hot.msg);
                }
            }

            @Override
            public void onFailure(Call<Hot> call, Throwable t) {
                ToastUtil.showNetError(mContext);
            }
        });
        findNewsInfoList();
    }

    /**
     * description 推荐数据
     */
    private void findNewsInfoList() {
        // The page is sent as a string, so page 2 goes out as "2".
        RestfulService.getCommonHermesServiceAPI().findNewsInfoList(pageNum + "").enqueue(new Callback<Recommend>() {
            @Override
            public void onResponse(Call<Recommend> call, Response<Recommend> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (mContext == null || getActivity() == null) {
                    return;
                }
                Recommend bean = response.body();
                if ("1".equals(bean.state)) {
                    // An empty page with state "1" counts as the end of the data, not as a
                    // failure.
                    if (bean.list.size() > 0) {
                        finishLoad(false, false);
                        recommendList.addAll(bean.list);
                        recommendAdapter.notifyDataSetChanged();
                    } else {
                        finishLoad(false, true);
                    }
                } else {
                    finishLoad(true, false);
                    ToastUtil.showShort(mContext, bean.msg);
                }
            }

            @Override
            public void onFailure(Call<Recommend> call, Throwable t) {
                // The same check is needed here as well, because onResponse routes a missing body
                // to this method before reaching its own check.
                if (mContext == null || getActivity() == null) {
                    return;
                }
                ToastUtil.showNetError(mContext);
                finishLoad(true, false);
            }
        });
    }

    /**
     * Closes whichever gesture is running. For a load-more, running out of data marks the list as
     * having no more data and shows a toast, while a failure steps pageNum back by one. For a
     * refresh, it finishes the gesture and resets the no-more-data state so load-more works again.
     * On a failed or empty refresh it also sets pageNum to 0.
     */
    private void finishLoad(boolean isFail, boolean isFinishAll) {
        if (isLoadmore) {    //上拉加载
            if (isFinishAll) {
                refreshLayout.finishLoadmoreWithNoMoreData();
                ToastUtil.showShort(mContext, "没有更多数据了");
            } else {
                if (isFail) {
                    pageNum--;
                }
                refreshLayout.finishLoadmore();
            }
        } else {    //下拉刷新
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
            if (isFinishAll) {
                ToastUtil.showShort(mContext, "没有相关数据");
            }
            if (isFail || isFinishAll) {
                // onRefresh has already cleared the list and notified the adapter, so the list
                // stays empty when no new rows came back.
                recommendAdapter.notifyDataSetChanged();
                // With pageNum at 0, the next load-more increments it to 1 and so requests the
                // first page again.
                pageNum = 0;
            }
        }
    }

    @OnClick(R.id.ll_faxian_weizhi)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_faxian_weizhi:
                // Request code 0 matches the only case handled in onActivityResult. The extra type
                // 1 goes to the picker.
                startActivityForResult(new Intent(mContext, ChoseStationActivity.class).putExtra("type", 1), 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Expects the picker to return a City under "picked_city" with RESULT_OK. Any
                    // other result code leaves the label unchanged.
                    City city = (City) data.getSerializableExtra("picked_city");
                    mTvFaxianWeizhi.setText(city.getName());
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateView.
        unbinder.unbind();
    }

}
