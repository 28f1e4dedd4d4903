/*
 * Shows a pull-to-refresh list of orders. Each row shows the order number, train, route, order
 * time, passengers, departure and total price, and opens a details screen when tapped.
 * onCreateView binds the views, hands the list view, the shared mList and a new adapter to the
 * base class's initListView, marks the view as prepared with type 3, and then tries lazyLoad.
 * lazyLoad fetches only once the view is both prepared and visible. It clears old data, shows a
 * dialog and calls the base class's getOrderList. The adapter reads mList directly.
 */
package com.fenvilia.wisdomstation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.buyTicket.Order12306DetailsActivity;
import com.fenvilia.wisdomstation.bean.QueryMyOrderBean;

import java.util.ArrayList;

public class CompletedAndCancelFragment extends StationOrderListBaseFragment {

    @BindView(R.id.fragment_completed_and_cancel_lv)
    PullToRefreshListView mListView;
    private Unbinder unbinder;
    /**
     * The adapter receives this same list by reference, so whatever it holds is what the rows
     * display.
     */
    private ArrayList<QueryMyOrderBean.DataBean.OrderDTODataListBean> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_completed_and_cancel, null);
        unbinder = ButterKnife.bind(this, view);
        initListView(mListView, mList, new CompletedAndCancelAdapter(), null);
        init();
        // This runs after init, so isPrepared is already true when lazyLoad checks it. The first
        // load can then happen as soon as the fragment is visible.
        lazyLoad();
        return view;
    }

    /**
     * description ：初始化
     */
    private void init() {
        isPrepared = true;
        setType(3);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView. Calling unbind a second time on the same
        // binder would throw.
        unbinder.unbind();
    }

    /**
     * description ：开始获取数据
     */
    @Override
    public void lazyLoad() {
        // Both flags must be true. A call made before onCreateView, or while the fragment is
        // hidden, returns without clearing or fetching anything.
        if (!isPrepared || !isVisible) {
            return;
        }
        clearData();
        showDialog();
        getOrderList();
    }

    class CompletedAndCancelAdapter extends ArrayAdapter<QueryMyOrderBean.DataBean.OrderDTODataListBean> {

        CompletedAndCancelAdapter() {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // an adapter-level resource.
            super(mContext, 0, mList);
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and tagged with its holder only once. Recycled rows reuse the
            // holder stored in the tag, so the view lookups are skipped.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_completed_and_cancel, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final QueryMyOrderBean.DataBean.OrderDTODataListBean item = getItem(position);
            if (item != null) {
                holder.tvCode.setText("订单号：" + item.sequence_no);
                holder.tvTrain.setText(item.train_code_page);
                // The route uses the first entry of each station list, so both lists need at least
                // one element.
                holder.tvName.setText(item.from_station_name_page.get(0) + "-" + item.to_station_name_page.get(0));
                //暂时只能精确到分钟
                holder.tvOrderTime.setText(item.order_date.substring(0, item.order_date.length() - 3));
                String nameText;
                // For example, the names ["A","B","C"] display as "A等3人". A single name is shown
                // as it is, and the list must not be empty.
                if (item.array_passser_name_page.size() > 1) {
                    nameText = item.array_passser_name_page.get(0) + "等" + item.array_passser_name_page.size() + "人";
                } else {
                    nameText = item.array_passser_name_page.get(0);
                }
                holder.tvRiderName.setText(nameText);
                holder.tvDepartureTime.setText(item.start_train_date_page);
                holder.tvPrice.setText("￥" + item.ticket_total_price_page);
                // The listener is set again on every bind. A recycled row then opens the item now
                // at this position, not the one it showed before.
                holder.llRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, Order12306DetailsActivity.class);
                        // The bean travels as an intent extra, so its class must be Serializable
                        // or Parcelable for this overload to apply.
                        intent.putExtra("OrderDTODataListBean", item);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.item_completed_and_cancel_root)
            LinearLayout llRoot;
            @BindView(R.id.item_completed_and_cancel_tv_code)
            TextView tvCode;
            @BindView(R.id.item_completed_and_cancel_tv_train)
            TextView tvTrain;
            @BindView(R.id.item_completed_and_cancel_tv_name)
            TextView tvName;
            @BindView(R.id.item_completed_and_cancel_tv_order_time)
            TextView tvOrderTime;
            @BindView(R.id.item_completed_and_cancel_tv_rider_name)
            TextView tvRiderName;
            @BindView(R.id.item_completed_and_cancel_tv_departure_time)
            TextView tvDepartureTime;
            @BindView(R.id.item_completed_and_cancel_tv_price)
            TextView tvPrice;

            ViewHolder(View view) {
                // Fills the @BindView fields below from the row view, throwing if any id or type
                // does not match.
                ButterKnife.bind(this, view);
            }
        }
    }

}
