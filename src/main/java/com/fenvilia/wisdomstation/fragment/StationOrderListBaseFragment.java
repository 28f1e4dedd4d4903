/*
 * Shared plumbing for the 12306 order pages. A subclass hands its list view, backing list and
 * adapter to initListView and picks a page with setType. getOrderList, which pull-to-refresh
 * triggers and subclasses can call, sends queryMyOrderNoComplete for type 2 and queryMyOrder for
 * every other type. Replies go to setData, and failures go to onError, and both end in done, which
 * closes the dialog and the refresh state. RestfulService posts callbacks to the main thread, so
 * they touch views directly.
 */
package com.fenvilia.wisdomstation.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvilia.wisdomstation.bean.MyOrderNoComplete;
import com.fenvilia.wisdomstation.bean.QueryMyOrderBean;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 12306订单列表的基类：可见时懒加载，下拉刷新。type 1 = 未出行，2 = 未支付，3 = 已完成/已取消。
 */
public abstract class StationOrderListBaseFragment extends BaseFragment {
    protected boolean isPrepared;
    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    protected boolean isVisible;
    private int type;
    /**
     * Raw types, so orders from either reply class can share one list and one adapter.
     */
    private List mList;
    private ArrayAdapter mAdapter;
    private PullToRefreshListView mListView;
    private LoadingDialog mDialog;

    /**
     * The framework may call this before the views exist, and it calls it again when the page
     * hides.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Runs on every hint change, both shown and hidden, so lazyLoad has to check isVisible
        // itself.
        lazyLoad();
    }

    public abstract void lazyLoad();

    /** 第 4 个参数（空视图）各页都传 null，不使用。 */
    protected void initListView(PullToRefreshListView listView, List list, ArrayAdapter adapter, Object emptyView) {
        // These three fields must be set before getOrderList, clearData or a reply arrives,
        // because setData and done use them without null checks.
        mListView = listView;
        mList = list;
        mAdapter = adapter;
        // The adapter must wrap the same list passed here, because setData refills that list in
        // place.
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads using the current type, so setType should run before the first
                // pull.
                getOrderList();
            }
        });
    }

    protected void setType(int type) {
        this.type = type;
    }

    protected void clearData() {
        // Needs initListView first, because it uses mList and mAdapter.
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    protected void showDialog() {
        // Created on first use and reused, so repeated calls show the same dialog.
        if (mDialog == null) {
            mDialog = new LoadingDialog(mContext);
        }
        mDialog.show();
    }

    protected void getOrderList() {
        // Type 2 uses its own endpoint and passes an empty _json_att.
        if (type == 2) {
            RestfulService.getCookie12306ServiceAPI(mContext).queryMyOrderNoComplete("").enqueue(new Callback<MyOrderNoComplete>() {
                @Override
                public void onResponse(Call<MyOrderNoComplete> call, Response<MyOrderNoComplete> response) {
                    MyOrderNoComplete body = response.body();
                    // A missing body, a false inherited status or missing data all become null,
                    // and setData shows that as an empty list.
                    setData(body != null && body.status && body.data != null ? body.data.orderDBList : null);
                }

                @Override
                public void onFailure(Call<MyOrderNoComplete> call, Throwable t) {
                    onError();
                }
            });
        } else {
            // The type goes as text: type 1 sends queryType "1" and type 3 sends "3". A type that
            // was never set stays 0 and sends "0".
            RestfulService.getCookie12306ServiceAPI(mContext).queryMyOrder(String.valueOf(type)).enqueue(new Callback<QueryMyOrderBean>() {
                @Override
                public void onResponse(Call<QueryMyOrderBean> call, Response<QueryMyOrderBean> response) {
                    QueryMyOrderBean body = response.body();
                    setData(body != null && body.status && body.data != null ? body.data.OrderDTODataList : null);
                }

                @Override
                public void onFailure(Call<QueryMyOrderBean> call, Throwable t) {
                    onError();
                }
            });
        }
    }

    private void setData(List data) {
        // The list is cleared first, so a null reply leaves an empty list rather than stale
        // orders.
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        // Because the adapter wraps mList, this one notify is enough to redraw.
        mAdapter.notifyDataSetChanged();
        // Ends the dialog and the pull state for every reply, whether it held data or not.
        done();
    }

    private void onError() {
        // A network failure also ends the loading states before the toast, so the list is never
        // left spinning.
        done();
        ToastUtil.showNetError(mContext);
    }

    private void done() {
        // The dialog exists only if showDialog was called, so a load started by pulling has none
        // to close.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Called on every finish, including loads not started by a pull; mListView must come from
        // initListView.
        mListView.onRefreshComplete();
    }
}
