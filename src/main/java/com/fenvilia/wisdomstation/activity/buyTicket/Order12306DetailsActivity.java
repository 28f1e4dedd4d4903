/*
 * Shows one order's tickets. The order passed in the launching Intent is split into groups of
 * tickets that share a train date. Each group becomes one row showing train code, stations and
 * times, and each row nests a list of its passengers. A passenger row offers tvRefund, tvGaiqian
 * and tvBinggeng actions, chosen by the ticket status text. Refund opens Refund12306Activity,
 * while the other two send a request through RestfulService and open TrainTicketActivity on
 * success. Both adapters read the outer activity's mContext and ticketList, so init must build
 * ticketList before OrderAdapter is constructed.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.bean.QueryMyOrderBean;
import com.fenvilia.wisdomstation.bean.submitOrder;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Order12306DetailsActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.activity_lv)
    ListView mListView;

    /**
     * Holds one inner list per distinct train_date, in order of first appearance; it is filled by
     * init and handed to OrderAdapter as its backing list.
     */
    private List<List<QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean>> ticketList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_12306_details);
        // Binding must come before init, which writes to tvTitle, tvNum and mListView.
        ButterKnife.bind(this);
        AppUtil.addActivity(this);
        init();
    }

    private void init() {
        tvTitle.setText("订单详情");

        // The extra is required: without it orderDTODataListBean is null and reading tickets
        // throws a NullPointerException.
        QueryMyOrderBean.DataBean.OrderDTODataListBean orderDTODataListBean = (QueryMyOrderBean.DataBean.OrderDTODataListBean) getIntent().getSerializableExtra("OrderDTODataListBean");
        List<QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean> tickets = orderDTODataListBean.tickets;
        ticketList = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        // The first pass collects distinct dates with a linear contains check, keeping the order
        // in which they first occur.
        for (QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean ticketsBean : tickets) {
            if (!dates.contains(ticketsBean.train_date)) {
                dates.add(ticketsBean.train_date);
            }
        }

        List<QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean> ticketsBeanList;
        // The second pass buckets tickets by date. Example: tickets t1, t2, t3 with dates X, Y, X
        // give dates [X, Y] and ticketList [[t1, t3], [t2]]. Every bucket holds at least one
        // ticket, which OrderAdapter relies on when it reads element 0.
        for (String trainDate : dates) {
            ticketsBeanList = new ArrayList<>();
            for (QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean ticketsBean : tickets) {
                if (trainDate.equals(ticketsBean.train_date)) {
                    ticketsBeanList.add(ticketsBean);
                }
            }
            ticketList.add(ticketsBeanList);
        }

        OrderAdapter orderAdapter = new OrderAdapter();
        mListView.setAdapter(orderAdapter);
        tvNum.setText("订单号："+orderDTODataListBean.sequence_no);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class OrderAdapter extends ArrayAdapter<List<QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean>> {

        public OrderAdapter() {
            // Resource id 0 is passed because getView below inflates its own layout instead.
            super(mContext, 0, ticketList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderAdapter.ViewHolder viewHolder;

            // Rows are recycled: a fresh view stores its holder as its tag and a reused view hands
            // it back, so each row layout is bound only once.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_order12306_info, null);
                viewHolder = new OrderAdapter.ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OrderAdapter.ViewHolder) convertView.getTag();
            }

            List<QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean> ticketsBeanList = getItem(position);
            // Train code, stations and times are taken only from the group's first ticket.
            QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean ticketsBean = ticketsBeanList.get(0);

            viewHolder.activityBookingTvTrainCode.setText(ticketsBean.stationTrainDTO.station_train_code);
            // Keeps the first ten characters of train_date; a shorter string throws
            // StringIndexOutOfBoundsException.
            viewHolder.activityBookingTvDate.setText(ticketsBean.train_date.substring(0, 10));
            viewHolder.activityBookingTvStartName.setText(ticketsBean.stationTrainDTO.from_station_name);
            viewHolder.activityBookingTvEndName.setText(ticketsBean.stationTrainDTO.to_station_name);
            String start_time = ticketsBean.stationTrainDTO.start_time;
            String arrive_time = ticketsBean.stationTrainDTO.arrive_time;
            // Shows characters 11 to 15, a five-character slice, of each time string, so both
            // strings must be at least 16 characters long.
            viewHolder.activityBookingTvStartTime.setText(start_time.substring(11, 16));
            viewHolder.activityBookingTvEndTime.setText(arrive_time.substring(11, 16));

            // A new passenger adapter is built on every call, recycled rows included, so the
            // nested list always shows the group for this position.
            RiderInfoAdapter riderInfoAdapter = new RiderInfoAdapter(ticketsBeanList);
            viewHolder.activityBookingLv.setAdapter(riderInfoAdapter);
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.activity_booking_tv_train_code)
            TextView activityBookingTvTrainCode;
            @BindView(R.id.activity_booking_tv_date)
            TextView activityBookingTvDate;
            @BindView(R.id.activity_booking_tv_start_name)
            TextView activityBookingTvStartName;
            @BindView(R.id.activity_booking_tv_start_time)
            TextView activityBookingTvStartTime;
            @BindView(R.id.activity_booking_tv_lishi)
            TextView activityBookingTvLishi;
            @BindView(R.id.activity_booking_tv_end_name)
            TextView activityBookingTvEndName;
            @BindView(R.id.activity_booking_tv_end_time)
            TextView activityBookingTvEndTime;
            @BindView(R.id.activity_booking_lv)
            ListViewForScrollView activityBookingLv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


    /*乘客信息*/
    class RiderInfoAdapter extends ArrayAdapter<QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean> {


        /**
         * The backing list is one date group taken from ticketList.
         */
        public RiderInfoAdapter(@NonNull List<QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean> objects) {
            super(mContext, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // This adapter inflates a new row on every call instead of reusing convertView, so the
            // right-alignment rule added below only applies to the row it was added to.
            View view = View.inflate(mContext, R.layout.item_rider_info, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);

            QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean ticketsBean = getItem(position);
            QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean.PassengerDTOBean passengerDTO = ticketsBean.passengerDTO;
            viewHolder.tvCoachSeatNum.setText(ticketsBean.coach_no + "车厢" + ticketsBean.seat_no);
            viewHolder.activityBookingTvUserName.setText(passengerDTO.passenger_name);

            viewHolder.activityBookingTvUserId.setText(handleIdNo(passengerDTO.passenger_id_no));
            viewHolder.activityBookingTvUserSeatType.setText(ticketsBean.seat_type_name);
            viewHolder.activityBookingTvMoney.setText("￥" + ticketsBean.str_ticket_price_page);

            String seat_no = ticketsBean.seat_no;
            // The last character of seat_no picks the label. An empty seat_no throws, because the
            // start index becomes -1.
            String seat = seat_no.substring(seat_no.length() - 1, seat_no.length());
            String seatLabel = getSeatLabel(seat);
            // An empty label, from letter B or any unlisted letter, hides the label view and
            // right-aligns the coach and seat text in its RelativeLayout.
            if (TextUtils.isEmpty(seatLabel)) {
                viewHolder.tvSeatType.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.tvCoachSeatNum.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                viewHolder.tvCoachSeatNum.setLayoutParams(layoutParams);
            } else {
                viewHolder.tvSeatType.setText(seatLabel);
            }

            int color = getResources().getColor(R.color.c44da84);

            // Everything from the first '(' onward is cut, so a status such as S(x) is both
            // compared and shown as S.
            String ticket_status_name = ticketsBean.ticket_status_name;
            if (ticket_status_name.contains("(")) {
                ticket_status_name = ticket_status_name.substring(0, ticket_status_name.indexOf("("));
            }
            // 已支付 shows all three action views in the default c44da84 color. 改签票 or 变更到站票 shows
            // only tvRefund, in cff3a32. 已完成 keeps c44da84 and makes no view visible, and any
            // other status uses cff3a32. Views not made visible here keep the visibility set by
            // the inflated layout.
            if ("已支付".equals(ticket_status_name)) {
                viewHolder.tvRefund.setVisibility(View.VISIBLE);
                viewHolder.tvGaiqian.setVisibility(View.VISIBLE);
                viewHolder.tvBinggeng.setVisibility(View.VISIBLE);
            } else if ("改签票".equals(ticket_status_name) || "变更到站票".equals(ticket_status_name)) {
                viewHolder.tvRefund.setVisibility(View.VISIBLE);
                color = getResources().getColor(R.color.cff3a32);
            } else if (!"已完成".equals(ticket_status_name)) {
                color = getResources().getColor(R.color.cff3a32);
            }

            viewHolder.tvOrderType.setText("状态：" + ticket_status_name);
            viewHolder.tvOrderType.setTextColor(color);

            // Listeners are attached whether or not their views are visible, and each one captures
            // this row's ticketsBean.
            viewHolder.tvRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Refund12306Activity.class);
                    intent.putExtra("ticketsBean", ticketsBean);
                    startActivity(intent);
                }
            });
            viewHolder.tvGaiqian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tvGaiqian action sends queryType N and tvBinggeng sends Y; resginTicket
                    // later maps N to type 1 and any other value to 2.
                    resginTicket("N", ticketsBean);
                }
            });
            viewHolder.tvBinggeng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resginTicket("Y", ticketsBean);
                }
            });

            return view;
        }

        /**
         * Maps a seat letter to a label. B and every letter other than A, C, D and F yield an
         * empty string, which getView treats as no label.
         */
        private String getSeatLabel(String seat) {
            String txt = "";

            if (seat.equals("A")) {
                txt = "靠窗";
            } else if (seat.equals("B")) {
                txt = "";
            } else if (seat.equals("C")) {
                txt = "过道";
            } else if (seat.equals("D")) {
                txt = "过道";
            } else if (seat.equals("F")) {
                txt = "靠窗";
            }

            return txt;
        }

        class ViewHolder {
            @BindView(R.id.item_rider_info_tv_user_name)
            TextView activityBookingTvUserName;
            @BindView(R.id.tv_coach_seat_num)
            TextView tvCoachSeatNum;
            @BindView(R.id.item_rider_info_tv_user_id)
            TextView activityBookingTvUserId;
            @BindView(R.id.item_rider_info_tv_user_seat_type)
            TextView activityBookingTvUserSeatType;
            @BindView(R.id.item_rider_info_tv_user_ticket_type)
            TextView activityBookingTvUserTicketType;
            @BindView(R.id.item_rider_info_tv_money)
            TextView activityBookingTvMoney;
            @BindView(R.id.tv_order_type)
            TextView tvOrderType;
            @BindView(R.id.tv_coach_seat_type)
            TextView tvSeatType;

            @BindView(R.id.tv_refund)
            TextView tvRefund;
            @BindView(R.id.tv_gaiqian)
            TextView tvGaiqian;
            @BindView(R.id.tv_biangeng)
            TextView tvBinggeng;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Keeps the first six and last four characters around a fixed run of ten asterisks, so
     * ABCDEF123456 becomes ABCDEF**********3456. Input shorter than six characters throws, and
     * every result is twenty characters long.
     */
    private String handleIdNo(String idNo) {
        String first = idNo.substring(0, 6);
        String last = idNo.substring(idNo.length() - 4, idNo.length());

        return first + "**********" + last;
    }

    private void resginTicket(String queryType, QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean ticketsBean) {
        // The key is sequence_no,1,coach_no,seat_no,start_train_date_page followed by #. For
        // example, S, 03, 12A and P give S,1,03,12A,P#.
        String ticketKey = ticketsBean.sequence_no + ",1," + ticketsBean.coach_no + "," + ticketsBean.seat_no + "," + ticketsBean.start_train_date_page + "#";

        // The progress indicator is shown before the asynchronous call and hidden in both
        // callbacks, so every outcome clears it.
        showKProgress();
        RestfulService.getCookie12306ServiceAPI(mContext)
                .resginTicket(ticketKey, ticketsBean.sequence_no, queryType, "")
                .enqueue(new Callback<submitOrder>() {
                    @Override
                    public void onResponse(Call<submitOrder> call, Response<submitOrder> response) {
                        hidKprogress();
                        submitOrder bean = response.body();
                        // Only a non-null body with status true moves on; a null body or a false
                        // status ends silently once the indicator is hidden.
                        if (bean != null && bean.status) {
                            Intent intent = new Intent(mContext, TrainTicketActivity.class);
                            intent.putExtra("ticketsBean", ticketsBean);
                            intent.putExtra("type", "N".equals(queryType) ? 1 : 2);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onFailure(Call<submitOrder> call, Throwable t) {
                        hidKprogress();
                        // Network failures are reported through ToastUtil, and no retry is made.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

}
