/*
 * Shows the not-yet-travelled ticket orders in a pull-to-refresh list and opens an order's detail
 * screen when its row is tapped. onCreateView binds the views, passes the list view, the shared
 * mList and a new adapter to the base class's initListView, then sets the prepared flag and list
 * type before calling lazyLoad. lazyLoad fetches only when the fragment is both prepared and
 * visible, so a hidden fragment waits until the base class calls it again. The adapter is backed
 * by mList itself, so rows come from whatever that list holds when the adapter is told to redraw.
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
import com.fenvilia.wisdomstation.util.DateUtil;

import java.util.ArrayList;

public class NotTravelListFragment extends StationOrderListBaseFragment {
    @BindView(R.id.fragment_not_travel_list_lv) PullToRefreshListView mListView;
    private Unbinder unbinder;
    /**
     * The same list object is handed to initListView and to the adapter, so both work on one
     * backing list; replacing it with a new object would cut the adapter off from later data.
     */
    private ArrayList<QueryMyOrderBean.DataBean.OrderDTODataListBean> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_not_travel_list, null);
        // Binding must come before initListView, since mListView is null until ButterKnife fills
        // it.
        unbinder = ButterKnife.bind(this, view);
        initListView(mListView, mList,
                new NotTravelListAdapter(), null);
        init();
        // Runs after init so isPrepared is already true; if the fragment is not visible yet, no
        // request is made here.
        lazyLoad();
        return view;
    }

    private void init() {
        isPrepared = true;
        // order list type: not yet travelled
        setType(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind mListView is null again, so nothing may touch it once the view is
        // destroyed.
        unbinder.unbind();
    }

    @Override
    public void lazyLoad() {
        // Both flags are needed: isPrepared means the views exist, isVisible means the user can
        // see the tab, which avoids fetching for hidden pages.
        if (isPrepared && isVisible) {
            clearData();
            showDialog();
            getOrderList();
        }
    }

    class NotTravelListAdapter extends ArrayAdapter<QueryMyOrderBean.DataBean.OrderDTODataListBean> {

        NotTravelListAdapter() {
            // The resource id 0 is unused because getView inflates its own row layout; mList
            // becomes the adapter's backing list.
            super(mContext, 0, mList);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Recycling: a new row is inflated and its holder stored in the tag only once, and
            // later calls reuse both from convertView.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_not_travel_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final QueryMyOrderBean.DataBean.OrderDTODataListBean item =
                    getItem(position);
            if (item != null) {
                holder.tvCode.setText("订单号："+item.sequence_no);//订单号
                //  计算时间差
                String startDate = DateUtil.getYearMonthDay(System.currentTimeMillis());
                String endDate = item.start_train_date_page.substring(0, 10);
                int gapCount = DateUtil.getGapDay(startDate, endDate);
                holder.tvDay.setText("距出发剩余："+ gapCount + "天");
                holder.tvTrain.setText(item.train_code_page);//车次
                // Only the first entry of each station list is shown, so both lists must be
                // non-empty.
                holder.tvName.setText(item.from_station_name_page.get(0) + "-"
                + item.to_station_name_page.get(0));//乘车地点
                // Drops the last three characters: a 19-character order_date becomes 16
                // characters. A string shorter than three characters makes substring throw.
                holder.tvOrderTime.setText(item.order_date.substring(
                        0, item.order_date.length()-3));//下单时间，去除后3位秒
                //  设置乘车人
                String  riderName;
                // With three passenger names the text is the first name, then 等3人; with one name
                // it is just that name. An empty list makes get(0) throw.
                if (item.array_passser_name_page.size() > 1) {
                    riderName = item.array_passser_name_page.get(0) + "等"
                    + item.array_passser_name_page.size() + "人";
                } else {
                    riderName = item.array_passser_name_page.get(0);
                }
                holder.tvRiderName.setText(riderName);//乘车人
                holder.tvDepartureTime.setText(item.start_train_date_page);//出发日期
                holder.tvPrice.setText("￥" + item.ticket_total_price_page);//取价格
                // The listener is set again on every bind, so a recycled row opens the order it
                // now shows, captured through the final item.
                holder.llRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, Order12306DetailsActivity.class);
                        // The whole bean goes into the intent, so its class must be Serializable
                        // or Parcelable for this putExtra to compile.
                        intent.putExtra("OrderDTODataListBean", item);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.item_not_travel_list_root) LinearLayout llRoot;
            @BindView(R.id.item_not_travel_tv_code) TextView tvCode;
            @BindView(R.id.item_not_travel_tv_day) TextView tvDay;
            @BindView(R.id.item_not_travel_tv_train) TextView tvTrain;
            @BindView(R.id.item_not_travel_tv_name) TextView tvName;
            @BindView(R.id.item_not_travel_tv_order_time) TextView tvOrderTime;
            @BindView(R.id.item_not_travel_tv_rider_name) TextView tvRiderName;
            @BindView(R.id.item_not_travel_tv_departure_time) TextView tvDepartureTime;
            @BindView(R.id.item_not_travel_tv_price) TextView tvPrice;
            /**
             * Fills the nine fields through the generated binding class, so each row needs all of
             * these ids.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
