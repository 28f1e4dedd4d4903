/*
 * Shows the seat classes, prices and stop list for one train picked earlier, and lets the user
 * change the date or reserve a seat. onCreate reads the intent extras in init, and requestData
 * sends two requests without waiting for either: the stop list from the common service and the
 * prices from the cookie 12306 service. checkUser sends a third, the login check. A price response
 * becomes SeatAndPrice rows in setTickePrice, and ItemListAdapter draws them; a reserve tap goes
 * to TicketBookingActivity or to the login screen. trainStartDate and mStringToDate hold the same
 * date in two forms, and every date change must update both before calling requestData.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.activity.DataSelectActivity;
import com.fenvilia.wisdomstation.bean.Login12306Event;
import com.fenvilia.wisdomstation.bean.PunctualityLateQueryNew;
import com.fenvilia.wisdomstation.bean.SeatAndPrice;
import com.fenvilia.wisdomstation.bean.Station12306Bean;
import com.fenvilia.wisdomstation.bean.TicketPrice12306Bean;
import com.fenvilia.wisdomstation.bean.checkUser;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.BuyTicketUtil;
import com.fenvilia.wisdomstation.util.DateUtil;
import com.fenvilia.wisdomstation.util.Log;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.LoadingDialog;
import com.fenvilia.wisdomstation.view.TripStationsView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SeatBookingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_login_status)
    TextView tvLoginStatus;
    @BindView(R.id.tv_hou_yi_tian)
    TextView tvHouYiTian;
    @BindView(R.id.tv_goupiao_ste_date)
    TextView tvDate;
    @BindView(R.id.activity_seat_lv)
    ListView mListView;
    @BindView(R.id.trip_line_add_view_addstationview)
    LinearLayout tripLineAddViewAddstationview;

    /**
     * The train row passed in by the intent. It supplies the train number, the station numbers and
     * seat types for the price request, and the remaining-ticket text (the *_num getters) shown on
     * each row.
     */
    private Station12306Bean station12306Bean;
    private LoadingDialog mDialog;
    /**
     * Date string sent with both requests and stored on the booked item; mStringToDate is its Date
     * form, and the two must stay in step.
     */
    private String trainStartDate;
    /**
     * Set by the checkUser response and by Login12306Event. It is read when a click happens, so
     * the login label and the reserve buttons need no redraw when it changes.
     */
    private boolean isLogin;
    /**
     * Defaults to 0 when the extra is missing; it picks the title through BuyTicketUtil.getTitle
     * and is passed on to TicketBookingActivity.
     */
    private int type;
    private Date mStringToDate;
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_booking);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so a login made on another screen updates
        // this one for as long as it exists.
        EventBus.getDefault().register(this);
        init();
        checkUser();
        AppUtil.addActivity(this);
    }

    private void checkUser() {
        showKProgress();
        RestfulService.getCookie12306ServiceAPI(mContext)
                .checkUser()
                .enqueue(new Callback<checkUser>() {
                    @Override
                    public void onResponse(Call<checkUser> call, Response<checkUser> response) {
                        // A null body goes through onFailure, so the spinner is hidden and the
                        // network toast shown once; the return keeps bean from being read as null.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        hidKprogress();
                        checkUser bean = response.body();
                        // Only a true flag sets isLogin; a false flag changes the label and leaves
                        // isLogin as it was.
                        if (bean.data.flag) {
                            tvLoginStatus.setText("12306已登录");
                            isLogin = true;
                        } else {
                            tvLoginStatus.setText("12306未登录");
                        }
                    }

                    @Override
                    public void onFailure(Call<checkUser> call, Throwable t) {
                        hidKprogress();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    private void init() {
        Intent intent = getIntent();
        type = getIntent().getIntExtra("type", 0);
        // Everything below dereferences this bean, so a missing "station12306Bean" extra fails at
        // the title line.
        station12306Bean = (Station12306Bean) intent.getSerializableExtra("station12306Bean");
        trainStartDate = getIntent().getStringExtra("mTrainDate");
        mStringToDate = DateUtil.stringToDate(trainStartDate);
        tvTitle.setText(BuyTicketUtil.getTitle(station12306Bean.getFrom_station_name() + " - " + station12306Bean.getTo_station_name(), type));
        tvDate.setText(DateUtil.getMonthAndDay(mStringToDate));
        // Runs last because both requests read station12306Bean and trainStartDate, which are set
        // just above.
        requestData();
    }

    /**
     * Both requests are in flight at once, each with its own progress indicator (showKProgress
     * versus mDialog). The date buttons and the date picker call this again.
     */
    private void requestData() {
        initStationPoint();
        initTicketPrice();
    }

    private void initTicketPrice() {
        // Created once and reused across date changes, so later calls only show it again.
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }
        mDialog.show();
        RestfulService
                .getCookie12306ServiceAPI(mContext)
                .getTicketPrice(station12306Bean.getTrain_no(), station12306Bean.getFrom_station_no(), station12306Bean.getTo_station_no(),
                        station12306Bean.getSeat_types(), trainStartDate
                )
                .enqueue(new Callback<TicketPrice12306Bean>() {
                    @Override
                    public void onResponse(Call<TicketPrice12306Bean> call, Response<TicketPrice12306Bean> response) {
                        // Dismissed on any response. A null body leaves the list from the previous
                        // date in place.
                        mDialog.dismiss();
                        TicketPrice12306Bean body = response.body();
                        if (body != null) {
                            setTickePrice(body);
                        }

                    }

                    @Override
                    public void onFailure(Call<TicketPrice12306Bean> call, Throwable t) {
                        // The dialog stays up on failure; recursionQuery dismisses it on success
                        // or when it gives up.
                        recursionQuery();
                    }
                });
    }

    /*
      递归
     */
    private void recursionQuery() {
        // Sends the same price request again. retryCount counts failed retries in a row. A success
        // resets it to 0; the tenth failure stops with a toast.
        RestfulService
                .getCookie12306ServiceAPI(mContext)
                .getTicketPrice(station12306Bean.getTrain_no(), station12306Bean.getFrom_station_no(), station12306Bean.getTo_station_no(),
                        station12306Bean.getSeat_types(), trainStartDate
                )
                .enqueue(new Callback<TicketPrice12306Bean>() {
                    @Override
                    public void onResponse(Call<TicketPrice12306Bean> call, Response<TicketPrice12306Bean> response) {
                        mDialog.dismiss();
                        retryCount = 0;
                        TicketPrice12306Bean body = response.body();
                        if (body != null) {
                            setTickePrice(body);
                        }

                    }

                    @Override
                    public void onFailure(Call<TicketPrice12306Bean> call, Throwable t) {
                        // The first request is not counted. For example, if the first request and
                        // ten retries all fail, retryCount climbs 1 through 10, so eleven requests
                        // go out before the toast.
                        retryCount++;
                        Log.d("test", retryCount + "");
                        if (retryCount == 10) {
                            retryCount = 0;
                            mDialog.dismiss();
                            ToastUtil.showShort(mContext, "无法查询到数据，请重试");
                        } else {
                            recursionQuery();
                        }
                    }
                });
    }

    private void initStationPoint() {
        // Uses the base-class progress indicator, not mDialog, so the two requests do not hide
        // each other's spinner.
        showKProgress();
        RestfulService
                .getCommonServiceAPI()
                .getPunctualityLateQueryNew(station12306Bean.getStation_train_code(), trainStartDate, station12306Bean.getFrom_station_name(), station12306Bean.getTo_station_name())
                .enqueue(new Callback<PunctualityLateQueryNew>() {
                    @Override
                    public void onResponse(Call<PunctualityLateQueryNew> call, Response<PunctualityLateQueryNew> response) {
                        // Same null-body handling as in checkUser.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        hidKprogress();
                        PunctualityLateQueryNew body = response.body();
                        // Only state "1" builds stop views; any other state shows the server's msg
                        // and leaves the old views.
                        if ("1".equals(body.getState())) {
                            List<PunctualityLateQueryNew.DataBean.ListBean> list = body.getData().getList();
                            // An empty list keeps the current stops. A non-empty one clears them
                            // first, so a date change does not stack two lists.
                            if (!list.isEmpty()) {
                                tripLineAddViewAddstationview.removeAllViews();
                                for (int i = 0; i < list.size(); i++) {
                                    // Each view gets its own index and the whole response body,
                                    // not just its list entry.
                                    TripStationsView tripStationsView = new TripStationsView(mContext, i, body, 3);
                                    tripLineAddViewAddstationview.addView(tripStationsView);
                                }
                            }
                        } else {
                            ToastUtil.showShort(mContext, body.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Call<PunctualityLateQueryNew> call, Throwable t) {
                        hidKprogress();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    @OnClick({R.id.tv_login_status, R.id.tv_qian_yi_tian, R.id.tv_hou_yi_tian, R.id.iv_back, R.id.tv_goupiao_ste_date})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_status:
                if (isLogin) {
                    startActivity(new Intent(mContext, AccountManagement12306Activity.class));
                } else {
                    startActivity(new Intent(mContext, Login12306Activity.class));
                }
                break;
            case R.id.tv_qian_yi_tian:
                // A step back is refused when the shown date's time value is not after the current
                // moment.
                java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis());
                if (mStringToDate.getTime() <= curDate.getTime()) {
                    ToastUtil.showShort(mContext, "抱歉！昨天的票已售完");
                    return;
                }
                handlerDate(-1);
                requestData();
                break;
            case R.id.tv_hou_yi_tian:
                // Forward steps have no upper limit here.
                handlerDate(1);
                requestData();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_goupiao_ste_date:
                Intent intent = new Intent(mContext, DataSelectActivity.class);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Moves the train date by dayOffset days (-1 or 1 here). Calendar handles month ends: 31 Jan
     * plus 1 becomes "02月01日". The label, trainStartDate and mStringToDate are updated together.
     */
    private void handlerDate(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStringToDate);
        calendar.add(Calendar.DATE, dayOffset);
        Date newDate = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        String newDateText = formatter.format(newDate);
        // The label uses the MM月dd日 pattern, while trainStartDate gets the request format from
        // DateUtil.getStringDate.
        trainStartDate = DateUtil.getStringDate(newDate);
        mStringToDate = newDate;
        tvDate.setText(newDateText);
    }

    /**
     * Builds one row for each non-empty price in the response, in this fixed order from 商务座 to 无座.
     * Each row pairs the price with its remaining-ticket text from station12306Bean and keeps the
     * seat code string. If every price is empty the list is empty. A new adapter replaces the old
     * one each time, so a date change shows only the new rows.
     */
    public void setTickePrice(TicketPrice12306Bean tickePrice) {
        TicketPrice12306Bean.DataBean data = tickePrice.getData();
        ArrayList<SeatAndPrice> list = new ArrayList<>();
        String a9 = data.getA9();
        if (!TextUtils.isEmpty(a9)) {
            list.add(new SeatAndPrice("商务座", station12306Bean.getSwz_num(), a9, "A9"));
        }
        String a6 = data.getA6();
        if (!TextUtils.isEmpty(a6)) {
            list.add(new SeatAndPrice("高级软卧", station12306Bean.getGr_num(), a6, "A6"));
        }
        String a4 = data.getA4();
        if (!TextUtils.isEmpty(a4)) {
            list.add(new SeatAndPrice("软卧", station12306Bean.getRw_num(), a4, "A4"));
        }
        String a3 = data.getA3();
        if (!TextUtils.isEmpty(a3)) {
            list.add(new SeatAndPrice("硬卧", station12306Bean.getYw_num(), a3, "A3"));
        }
        String a2 = data.getA2();
        if (!TextUtils.isEmpty(a2)) {
            list.add(new SeatAndPrice("软座", station12306Bean.getRz_num(), a2, "A2"));
        }
        String a1 = data.getA1();
        if (!TextUtils.isEmpty(a1)) {
            list.add(new SeatAndPrice("硬座", station12306Bean.getYz_num(), a1, "A1"));
        }
        String f = data.getF();
        if (!TextUtils.isEmpty(f)) {
            list.add(new SeatAndPrice("动卧", station12306Bean.getSrrb_num(), f, "F"));
        }

        String o = data.getO();
        if (!TextUtils.isEmpty(o)) {
            list.add(new SeatAndPrice("二等座", station12306Bean.getZe_num(), o, "O"));
        }
        String m = data.getM();
        if (!TextUtils.isEmpty(m)) {
            list.add(new SeatAndPrice("一等座", station12306Bean.getZy_num(), m, "M"));
        }
        String wz = data.getWZ();
        if (!TextUtils.isEmpty(wz)) {
            list.add(new SeatAndPrice("无座", station12306Bean.getWz_num(), wz, "WZ"));
        }
        ItemListAdapter itemListAdapter = new ItemListAdapter(list);
        mListView.setAdapter(itemListAdapter);
    }

    private class ItemListAdapter extends BaseAdapter {
        private ArrayList<SeatAndPrice> seatAndPrices;
        private LayoutInflater inflater;


        public ItemListAdapter(ArrayList<SeatAndPrice> seatAndPrices) {
            this.seatAndPrices = seatAndPrices;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return seatAndPrices.size();
        }

        @Override
        public SeatAndPrice getItem(int i) {
            return seatAndPrices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses rows through ViewHolder, so every visual property is set in each branch.
         * Otherwise a recycled row could keep the colour, visibility or button of another seat.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ticket_price_list, null);
                holder = new ViewHolder();
                holder.tv_seat = convertView.findViewById(R.id.item_tv_seat);
                holder.tv_num = convertView.findViewById(R.id.item_tv_num);
                holder.tv_price = convertView.findViewById(R.id.item_tv_price);
                holder.tv_reserve = convertView.findViewById(R.id.item_tv_reserve);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SeatAndPrice item = getItem(position);
            holder.tv_seat.setText(item.getSeat());
            holder.tv_price.setText(item.getPrice());


            String num;
            int color;
            boolean isClick = true;
            // The count text has three cases. "有" becomes 有票 in grey; "无" or "--" becomes 无票 and
            // the row cannot be reserved; any other text counts as a number, so "5" shows as "5张"
            // in red.
            if ("有".equals(item.getNum())) {
                num = "有票";
                color = mContext.getResources().getColor(R.color.c666666);
            } else if ("无".equals(item.getNum()) || "--".equals(item.getNum())) {
                num = "无票";
                isClick = false;
                color = mContext.getResources().getColor(R.color.c9d9d9d);
            } else {
                num = item.getNum() + "张";
                color = mContext.getResources().getColor(R.color.cff3a32);
            }
            holder.tv_num.setText(num);
            holder.tv_num.setTextColor(color);

            // The 无座 row is shown, and can be reserved, only when isWzTicket says so; it is hidden
            // and not clickable otherwise, even if it has tickets.
            if ("无座".equals(item.getSeat())) {
                isClick = isWzTicket();
                if (isWzTicket()) {
                    convertView.setVisibility(View.VISIBLE);
                } else {
                    convertView.setVisibility(View.GONE);
                }
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            if (!isClick) {
                holder.tv_reserve.setText("无票");
                holder.tv_reserve.setBackground(mContext.getResources().getDrawable(R.drawable.train_price_reserve_wupiao_bg));
            } else {
                holder.tv_reserve.setText("预定");
                holder.tv_reserve.setBackground(mContext.getResources().getDrawable(R.drawable.punctual_query_btn_selector));
            }
            // A final copy is needed for the anonymous listener to read the row's state at bind
            // time.
            final boolean finalIsClick = isClick;
            holder.tv_reserve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows that cannot be reserved ignore the tap; the 无票 background is the only
                    // feedback.
                    if (finalIsClick) {
                        if (isLogin) {
                            // The row item itself is changed with the train and the current date
                            // before being sent, so it carries the date shown when the tap
                            // happened.
                            item.setStation12306Bean(station12306Bean);
                            item.setDate(trainStartDate);
                            Intent intent = new Intent(mContext, TicketBookingActivity.class);
                            intent.putExtra("SeatAndPrice", item);
                            // Passed on from this screen's own intent unchanged.
                            intent.putExtra("ticketsBean", getIntent().getSerializableExtra("ticketsBean"));
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(mContext, Login12306Activity.class));
                        }
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView tv_seat;
            TextView tv_num;
            TextView tv_price;
            TextView tv_reserve;
        }

        /**
         * Returns true only when no other seat class has tickets, where a count is digits or "有",
         * and the 无座 row does. For example, 二等座 "无" with 无座 "12" gives true; 二等座 "3" gives false
         * whatever 无座 holds.
         */
        private boolean isWzTicket() {
            if (seatAndPrices != null && seatAndPrices.size() != 0) {
                SeatAndPrice wzSeat = null;
                for (int i = 0; i < seatAndPrices.size(); i++) {
                    SeatAndPrice seatAndPrice = seatAndPrices.get(i);
                    if (!"无座".equals(seatAndPrice.getSeat())) {
                        if (isNumeric(seatAndPrice.getNum()) || "有".equals(seatAndPrice.getNum())) {
                            return false;
                        }
                    } else {
                        wzSeat = seatAndPrice;
                    }
                }
                return wzSeat != null && (isNumeric(wzSeat.getNum()) || "有".equals(wzSeat.getNum()));
            } else {
                return false;
            }
        }
    }

    /**
     * Matches only when the whole string is digits. "[0-9]*" also accepts the empty string, so
     * "12" and "" match but "12张" does not.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    @Subscribe
    public void onEventMainThread(Login12306Event item) {
        isLogin = item.isLogin;
        if (item.isLogin) {
            tvLoginStatus.setText("12306已登录");
        } else {
            tvLoginStatus.setText("12306未登录");
        }
    }

    /**
     * Pairs with the register call in onCreate, so events stop reaching a destroyed screen.
     */
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String date = data.getStringExtra("date");
            // An empty result or the same date is ignored, so no request goes out; data is read
            // without a null check when the result is RESULT_OK.
            if (!TextUtils.isEmpty(date) && !trainStartDate.equals(date)) {
                trainStartDate = date;
                mStringToDate = DateUtil.stringToDate(trainStartDate);
                tvDate.setText(DateUtil.getMonthAndDay(mStringToDate));
                requestData();
            }
        }
    }
}
