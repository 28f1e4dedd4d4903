/*
 * Shows the signed-in user's past trips as a paged list with pull-to-refresh and load-more.
 * Startup, refresh and load-more all go through getHttp, which asks for page pageNum with 10 items
 * per page and appends the results to recommendList, the list the adapter draws from. finishLoad
 * then closes whichever gesture started the request and adjusts pageNum, using isLoadmore to tell
 * the two apart. The empty-state views switch only on the first page: mTvNoGet when that page
 * comes back empty, mTvNoData when it fails.
 */
package com.fenvilia.wisdomstation.activity.newtrip;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.adapter.AllHistreyItineraryNewAdapter;
import com.fenvilia.wisdomstation.bean.AllHistoryItineraryBean;
import com.fenvilia.wisdomstation.bean.AllHistoryTravelBean;
import com.fenvilia.wisdomstation.bean.UserCenterUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.SPUtils;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AllHistoryItineraryActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_all_histrey_itinerary)
    ListView mLvAllHistreyItinerary;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rl_all_histrey_itinerary)
    RelativeLayout mRlAllHistreyItinerary;
    @BindView(R.id.tv_no_get)
    TextView mTvNoGet;
    @BindView(R.id.tv_no_data)
    TextView mTvNoData;
    private List<AllHistoryItineraryBean.DataBean> mList;
    private LoadingDialog mLoadingDialog;

    UserCenterUser.UserBean user;

    /**
     * Page to request next. It starts at 1, rises on load-more, and finishLoad moves it back when
     * a request fails or returns nothing.
     */
    int pageNum = 1;
    private List<AllHistoryItineraryBean.DataBean> mOldList = new ArrayList<>();
    private List<AllHistoryItineraryBean.DataBean> mNewList = new ArrayList<>();
    private AllHistreyItineraryNewAdapter mAdapter;
    /**
     * Backing list handed to the adapter. Responses are appended to it, and a refresh clears it
     * before its request is sent.
     */
    private List<AllHistoryTravelBean.DataBean> recommendList = new ArrayList<>();
    /**
     * Tells finishLoad which gesture the pending request came from. It is false for the startup
     * load, so that load is finished as a refresh.
     */
    private boolean isLoadmore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_history_itinerary);
        ButterKnife.bind(this);
        mTvTitle.setText("历史行程");
        mLoadingDialog = new LoadingDialog(mContext);

        pageNum = 1;
        // Must run before getHttp, which reads the user id loaded here.
        initUserAndAdapter();
        initRefreshListener();
        mLoadingDialog.show();
        getHttp();
    }

    private void initUserAndAdapter() {
        // Read from shared preferences under "userInfo". getUserId is called right after, so this
        // relies on a stored user.
        user = SPUtils.getObject(mContext, "userInfo", UserCenterUser.UserBean.class);
        Log.e(TAG, "user.getId(): " + user.getUserId());
        mAdapter = new AllHistreyItineraryNewAdapter(mContext, recommendList);
        mLvAllHistreyItinerary.setAdapter(mAdapter);
    }

    private void initRefreshListener() {

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isLoadmore = false;
                pageNum = 1;
                // Cleared before the request is sent, so the old rows are gone even if this
                // refresh fails. finishLoad then notifies the adapter in the failed or empty case.
                recommendList.clear();
                getHttp();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadmore = true;
                // Advanced before sending. If this page fails, finishLoad steps it back so the
                // next load-more asks for the same page again.
                pageNum++;
                getHttp();
            }
        });

    }

    private void getHttp() {
        RestfulService.getCommonServiceAPI().historyTrip(pageNum, 10, 1, user.getUserId()).enqueue(new Callback<AllHistoryTravelBean>() {
            @Override
            public void onResponse(Call<AllHistoryTravelBean> call, Response<AllHistoryTravelBean> response) {
                // A null body, as for an HTTP error status, is routed into onFailure so both cases
                // share one cleanup path.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                mLoadingDialog.dismiss();
                AllHistoryTravelBean bean = response.body();
                if ("1".equals(bean.state)) {
                    if (bean.data.size() > 0) {
                        mRlAllHistreyItinerary.setVisibility(View.VISIBLE);
                        mTvNoGet.setVisibility(View.GONE);
                        mTvNoData.setVisibility(View.GONE);
                        finishLoad(false, false);
                        recommendList.addAll(bean.data);
                        mAdapter.notifyDataSetChanged();

                    } else {
                        // An empty later page only ends paging. Only an empty first page replaces
                        // the list with the no-result view.
                        if (1 == pageNum) {
                            mRlAllHistreyItinerary.setVisibility(View.GONE);
                            mTvNoGet.setVisibility(View.VISIBLE);
                        }
                        finishLoad(false, true);
                    }
                } else {
                    finishLoad(true, false);
                    ToastUtil.showShort(mContext, bean.msg);
                }
            }

            @Override
            public void onFailure(Call<AllHistoryTravelBean> call, Throwable t) {
                mLoadingDialog.dismiss();
                // A failed first page leaves nothing to show. A failed later page keeps the list.
                if (1 == pageNum) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    mRlAllHistreyItinerary.setVisibility(View.GONE);
                    mTvNoGet.setVisibility(View.GONE);
                }

                mLoadingDialog.dismiss();
                ToastUtil.showNetError(mContext);
                finishLoad(true, false);
            }

        });
    }

    /**
     * isFail means the request failed, and isFinishAll means it succeeded with an empty page. On
     * load-more, an empty page marks no more data, and a failure undoes the increment: page 3
     * fails, pageNum returns to 2, and the next load-more requests 3 again. On refresh, the
     * refresh always ends and load-more is re-enabled. On failure or empty it sets pageNum to 0,
     * so a following load-more increments it to 1 and requests the first page.
     */
    private void finishLoad(boolean isFail, boolean isFinishAll) {
        if (isLoadmore) {
            if (isFinishAll) {
                mRefreshLayout.finishLoadmoreWithNoMoreData();
                ToastUtil.showShort(mContext, "没有更多数据了");
            } else {
                if (isFail) {
                    pageNum--;
                }
                mRefreshLayout.finishLoadmore();
            }
        } else {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.resetNoMoreData();
            if (isFinishAll) {
                ToastUtil.showShort(mContext, "没有相关数据");
            }
            if (isFail || isFinishAll) {
                mAdapter.notifyDataSetChanged();
                pageNum = 0;
            }

        }

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
