/*
 * Lists unpaid ticket orders in a pull-to-refresh list. Each row shows the order details, a
 * countdown of the minutes left to pay, and a tap target that opens the payment screen. The base
 * class supplies the loading flags, data loading and list setup; this class marks itself prepared
 * and gives it a row adapter over the shared mList.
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
import com.fenvilia.wisdomstation.activity.buyTicket.OrderPayment12306Activity;
import com.fenvilia.wisdomstation.bean.MyOrderNoComplete;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UnpaidListFragment extends StationOrderListBaseFragment {

    @BindView(R.id.fragment_unpaid_list_lv)
    PullToRefreshListView mListView;
    private Unbinder unbinder;
    /**
     * Backing data for both the base list setup and the adapter, which is built over this same
     * list object.
     */
    private ArrayList<MyOrderNoComplete.DataBean.OrderDBListBean> mList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpaid_list, null);

        unbinder = ButterKnife.bind(this, view);

        // The adapter is created over mList, the same list given to the base class.
        initListView(mListView,mList,new UnpaidListAdapter(),null);

        init();
        // init runs first because it sets isPrepared, which lazyLoad checks before loading.
        lazyLoad();
        return view;
    }

    private void init() {

        isPrepared = true;
        setType(2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void lazyLoad() {
        // Loads only once the view is prepared and the fragment is visible. Each load clears old
        // data, shows a dialog, then fetches the orders.
        if (!isPrepared || !isVisible) {
            return;
        }
        clearData();
        showDialog();
        getOrderList();
    }

    class UnpaidListAdapter extends ArrayAdapter<MyOrderNoComplete.DataBean.OrderDBListBean> {
        UnpaidListAdapter() {
            super(mContext, 0, mList);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // 加载布局
            ViewHolder vh;
            // Recycles row views: a new row is inflated and given a holder only when none is
            // passed in, and otherwise the holder is read back from the view tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_unpaid_list, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }else {
                vh= (ViewHolder) convertView.getTag();
            }

            MyOrderNoComplete.DataBean.OrderDBListBean item = getItem(position);
            if (item != null) {
                vh.tvCode.setText("订单号："+item.sequence_no);
                vh.tvTrain.setText(item.train_code_page);
                // Only the first entry of each page list is shown, as with the first passenger
                // name below; these lists must not be empty.
                vh.tvName.setText(item.from_station_name_page.get(0)+"-"+item.to_station_name_page.get(0));
                vh.tvOrderTime.setText(item.order_date);
                vh.tvRiderName.setText(item.array_passser_name_page.get(0));
                vh.tvDepartureTime.setText(item.start_train_date_page);
                vh.tvPrice.setText("￥"+item.ticket_total_price_page);

                // The countdown uses the first ticket's reserve time, which must match the
                // yyyy-MM-dd HH:mm:ss pattern.
                String timefromServer = item.tickets.get(0).reserve_time;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = "";
                try {
                    Date date = df.parse(timefromServer);
                    long ctm = new Date().getTime();
                    long dtm = date.getTime();
                    // Whole minutes since reserving, rounded down, are taken from a 30-minute
                    // window. For example, a reservation made 12 min 30 s ago gives 750 s, then 12
                    // elapsed, then 18 left. Once more than 30 minutes have passed, the result
                    // goes negative.
                    int elapsedMinutes = (int) ((ctm - dtm) / 1000L / 60L);
                    int remainingMinutes = 30 - elapsedMinutes;
                    time = "剩余支付时间：" + remainingMinutes + "分钟";

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                vh.tvDay.setText(time);

                // The listener is set again each time the row is bound, so a recycled row opens
                // the item now shown in it.
                vh.llRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String status = item.tickets.get(0).ticket_status_name;
                        // 判断类型
                        int type = 0;
                        // The type passed on comes from the first ticket's status text: 1 if it
                        // contains "改签", otherwise 2 if it contains "变更到站", otherwise 0.
                        if (status.contains("改签")) {
                            type = 1;
                        }else if (status.contains("变更到站")) {
                            type = 2;
                        }

                        startActivity(new Intent(mContext, OrderPayment12306Activity.class)
                                .putExtra("type", type));
                    }
                });
            }
            return convertView;
        }


        final class ViewHolder {
            @BindView(R.id.item_unpaid_list_root)
            LinearLayout llRoot;
            @BindView(R.id.item_unpaid_list_tv_code)
            TextView tvCode;
            @BindView(R.id.item_unpaid_list_tv_day)
            TextView tvDay;
            @BindView(R.id.item_unpaid_list_tv_train)
            TextView tvTrain;
            @BindView(R.id.item_unpaid_list_tv_name)
            TextView tvName;
            @BindView(R.id.item_unpaid_list_tv_order_time)
            TextView tvOrderTime;
            @BindView(R.id.item_unpaid_list_tv_rider_name)
            TextView tvRiderName;
            @BindView(R.id.item_unpaid_list_tv_departure_time)
            TextView tvDepartureTime;
            @BindView(R.id.item_unpaid_list_tv_price)
            TextView tvPrice;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
