/*
 * Shows one chosen train and seat class, lets the user pick passengers and, for some seat classes,
 * specific seats, then books the ticket through a chain of five asynchronous requests. A booking
 * runs submitOrderRequest, then initDc, checkOrderInfo, getQueueCount and confirmSingleForQueue;
 * each step starts the next only when it succeeds, and otherwise dismisses the shared loading
 * dialog and shows a toast. initDc scrapes a token and three order values out of a returned HTML
 * page, and the later steps send them back. A non-zero type fills in one passenger from a passed
 * ticket and sends the "gc"/"Resign" parameters in place of "dc"/"Single".
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.adapter.AddRiderAdapter;
import com.fenvilia.wisdomstation.bean.CheckOrder;
import com.fenvilia.wisdomstation.bean.Passenger12306Bean;
import com.fenvilia.wisdomstation.bean.QueryMyOrderBean;
import com.fenvilia.wisdomstation.bean.SeatAndPrice;
import com.fenvilia.wisdomstation.bean.Station12306Bean;
import com.fenvilia.wisdomstation.bean.submitOrder;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.AppUtil;
import com.fenvilia.wisdomstation.util.BuyTicketUtil;
import com.fenvilia.wisdomstation.util.DateUtil;
import com.fenvilia.wisdomstation.util.ToastUtil;
import com.fenvilia.wisdomstation.view.ListViewForScrollView;
import com.fenvilia.wisdomstation.view.LoadingDialog;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * desc   :预定车票界面
 */
public class TicketBookingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.activity_booking_tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.activity_booking_tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.activity_booking_tv_lishi)
    TextView tvLishi;
    @BindView(R.id.activity_booking_tv_start_name)
    TextView tvStartName;
    @BindView(R.id.activity_booking_tv_end_name)
    TextView tvEndName;
    @BindView(R.id.activity_booking_tv_train_code)
    TextView tvTrainCode;
    @BindView(R.id.activity_booking_tv_date)
    TextView tvData;
    @BindView(R.id.activity_booking_tv_zuowei)
    TextView tvZuowei;
    @BindView(R.id.activity_booking_tv_jiage)
    TextView tvJiage;
    @BindView(R.id.activity_booking_tv_add_ride)
    TextView tvAddRide;
    @BindView(R.id.activity_booking_lv)
    ListViewForScrollView mListView;
    @BindView(R.id.activity_booking_ll_add_rider)
    LinearLayout llAddRider;
    @BindView(R.id.tv_seat_tip)
    TextView tvSeatTip;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.ll_seat1)
    LinearLayout llSeat1;
    @BindView(R.id.ll_seat2)
    LinearLayout llSeat2;
    /**
     * Index order matters: 0 to 4 are the a1, b1, c1, d1, f1 row and 5 to 9 are the second row, so
     * setSeatStatus can hide a column by fixed indices, such as 1 and 6 for b.
     */
    @BindViews({R.id.tv_seat_a1,
            R.id.tv_seat_b1,
            R.id.tv_seat_c1,
            R.id.tv_seat_d1,
            R.id.tv_seat_f1,
            R.id.tv_seat_a2,
            R.id.tv_seat_b2,
            R.id.tv_seat_c2,
            R.id.tv_seat_d2,
            R.id.tv_seat_f2,})
    List<TextView> seatViewList;


    private Station12306Bean station12306Bean;
    private String mLishi;
    /**
     * 0 selects the initDc page, the "Single" confirm mode and the N passenger flag; any other
     * value selects initGc, "Resign" and Y.
     */
    private int type;
    private SeatAndPrice seatAndPrice;
    private AddRiderAdapter addRiderAdapter;
    /**
     * The same list object is handed to the adapter with setDatas; the adapter's remove callback
     * deletes from it by position.
     */
    private ArrayList<Passenger12306Bean.DataBean.NormalPassengersBean> rideInfos = new ArrayList<>();
    private QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean ticketsBean;
    /**
     * Seat view tags in the order they were clicked, so index 0 is the oldest pick, which is
     * dropped first when the list is full.
     */
    private List<String> seatList = new ArrayList<>();//坐席列表
    /**
     * Replaced by "gc" in init when type is non-zero; sent to both submitOrderRequest and
     * checkOrderInfo.
     */
    private String tour_flag = "dc";
    /**
     * Filled only by initDc and then passed to checkOrderInfo, getQueueCount and
     * confirmSingleForQueue, so those calls depend on initDc finishing first.
     */
    private String repeat_submit_token;
    private String ypInfoDetail;
    private String train_location;
    private String key_check_isChange;
    /**
     * Stays "N" for type 0 and becomes null otherwise; only confirmSingleForQueue sends it, next
     * to whatsSelect.
     */
    private String dwAll = "N";
    private String whatsSelect = null;
    private LoadingDialog dialog;
    /**
     * This field and passengerTicketStr are rebuilt by initPassengerTicketInfo on every book
     * click, before the request chain starts.
     */
    private String oldPassengerStr;
    private String passengerTicketStr;

    /**
     * Views must be bound before init, because init writes text into them. The dialog must exist
     * before any request can show or dismiss it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_booking);
        ButterKnife.bind(this);
        dialog = new LoadingDialog(mContext);
        init();
        // Registers this screen with AppUtil; after a successful confirmation
        // AppUtil.finishAllActivity is called before the payment screen opens.
        AppUtil.addActivity(this);
    }

    /**
     * Needs a "SeatAndPrice" extra. Without it the first getter call throws. type is read before
     * initView because the adapter is built with it.
     */
    private void init() {
        Intent intent = getIntent();
        seatAndPrice = (SeatAndPrice) intent.getSerializableExtra("SeatAndPrice");
        type = intent.getIntExtra("type", 0);
        String title = BuyTicketUtil.getTitle("预订车票", type);
        tvTitle.setText(title);
        station12306Bean = seatAndPrice.getStation12306Bean();
        tvZuowei.setText(seatAndPrice.getSeat());
        String price = seatAndPrice.getPrice();
        // Drops the price's first character and adds the unit, so a price of "X553.5" is shown as
        // "553.5元".
        tvJiage.setText(price.substring(1, price.length()) + "元");
        // Must run before the type branch below, because it creates addRiderAdapter, which that
        // branch fills.
        initView(seatAndPrice);
        //设置坐席是否显示
        setSeatStatus();

        // With a non-zero type the passenger comes from the passed ticket. rideInfos then holds
        // exactly one entry, its mobile number is empty and the add button is hidden.
        if (type != 0) {
            ticketsBean = (QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean) intent.getSerializableExtra("ticketsBean");
            tour_flag = "gc";
            dwAll = null;
            whatsSelect = "0";
            Passenger12306Bean.DataBean.NormalPassengersBean passengersBean = new Passenger12306Bean.DataBean.NormalPassengersBean();
            QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean.PassengerDTOBean passengerDTO = ticketsBean.passengerDTO;
            passengersBean.passenger_name = passengerDTO.passenger_name;
            passengersBean.passenger_id_type_code = passengerDTO.passenger_id_type_code;
            passengersBean.passenger_id_no = passengerDTO.passenger_id_no;
            passengersBean.mobile_no = "";
            rideInfos.add(passengersBean);
            addRiderAdapter.setDatas(rideInfos);
            tvAddRide.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // One passenger means only the first seat row appears, for seat classes that allow
            // choosing.
            setSeatLayouStatus();
        }
    }

    /**
     * Fills the train header. getLishi must hold at least one ':'; for example "05:30" becomes
     * "05小时30分", and mLishi keeps that text for the payment screen.
     */
    private void initView(SeatAndPrice seatAndPrice) {
        Station12306Bean station12306Bean = seatAndPrice.getStation12306Bean();
        tvStartName.setText(station12306Bean.getFrom_station_name());
        tvEndName.setText(station12306Bean.getTo_station_name());
        tvStartTime.setText(station12306Bean.getStart_time());
        tvEndTime.setText(station12306Bean.getArrive_time());
        tvTrainCode.setText(station12306Bean.getStation_train_code());
        String[] split = station12306Bean.getLishi().split(":");
        mLishi = split[0] + "小时" + split[1] + "分";
        tvLishi.setText(mLishi);
        // java.sql.Date.valueOf needs the date in yyyy-mm-dd form and throws
        // IllegalArgumentException for anything else.
        String week = DateUtil.getWeekOfDate(Date.valueOf(seatAndPrice.getDate()));
        tvData.setText(seatAndPrice.getDate() + " " + week);
        // The listener field has already been set when the object was built, so the adapter gets a
        // non-null callback.
        addRiderAdapter = new AddRiderAdapter(mContext, type, seatAndPrice, listener);
        mListView.setAdapter(addRiderAdapter);
    }


    @OnClick({R.id.activity_booking_tv_add_ride, R.id.activity_booking_tv_book, R.id.activity_booking_tv_add_edit,
            R.id.iv_back, R.id.tv_seat_a1, R.id.tv_seat_b1, R.id.tv_seat_c1, R.id.tv_seat_d1, R.id.tv_seat_f1,
            R.id.tv_seat_a2, R.id.tv_seat_b2, R.id.tv_seat_c2, R.id.tv_seat_d2, R.id.tv_seat_f2,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_booking_tv_add_ride:
            case R.id.activity_booking_tv_add_edit:
                // Request code 1 is the one onActivityResult checks before it replaces the
                // passenger list.
                startActivityForResult(new Intent(mContext, Passenger12306Activity.class), 1);
                break;
            case R.id.activity_booking_tv_book:
                if (rideInfos == null || rideInfos.size() == 0) {
                    ToastUtil.showShort(mContext, "请选择乘车人");
                    return;
                }
                // Choosing seats is optional: an empty seatList passes. Any non-empty selection
                // must match the passenger count, so two passengers with one seat picked are
                // rejected.
                if (seatList.size() != 0 && seatList.size() != rideInfos.size()) {
                    ToastUtil.showShort(mContext, "请按照乘车人个数选择对应席位");
                    return;
                }
                // Builds both passenger strings before the first request, because checkOrderInfo
                // and confirmSingleForQueue read them later.
                initPassengerTicketInfo();
                submitOrderRequest();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_seat_a1:
            case R.id.tv_seat_b1:
            case R.id.tv_seat_c1:
            case R.id.tv_seat_d1:
            case R.id.tv_seat_f1:
            case R.id.tv_seat_a2:
            case R.id.tv_seat_b2:
            case R.id.tv_seat_c2:
            case R.id.tv_seat_d2:
            case R.id.tv_seat_f2:
                setSeatSelect(view);
                break;
        }

    }

    /**
     * Caller guarantees rideInfos is not empty; with no entries the substring below would get a
     * negative end. Example with seat type S, type 0, no mobiles, and passengers A (id type 1,
     * number 11) and B (1, 22): passengerTicketStr is "S,0,1,A,1,11,,N_S,0,1,B,1,22,,N" and
     * oldPassengerStr is "A,1,11,1_B,1,22,1_".
     */
    private void initPassengerTicketInfo() {
        StringBuilder passengerTicketSb = new StringBuilder();
        StringBuilder oldPassengerSb = new StringBuilder();
        // The old-passenger suffix depends only on the passenger count: ",1_" for several
        // passengers, ",_" for one.
        String end = rideInfos.size() > 1 ? ",1_" : ",_";
        for (Passenger12306Bean.DataBean.NormalPassengersBean bean : rideInfos) {
            String passengerTicketEntry = seatAndPrice.getHandleSeatType() + ",0,1,"
                    + bean.passenger_name + "," + bean.passenger_id_type_code + "," + bean.passenger_id_no + "," + (TextUtils.isEmpty(bean.mobile_no) ? "" : bean.mobile_no) + (type == 0 ? ",N_" : ",Y_");
            String oldPassengerEntry = bean.passenger_name + "," + bean.passenger_id_type_code + "," + bean.passenger_id_no + end;
            passengerTicketSb.append(passengerTicketEntry);
            oldPassengerSb.append(oldPassengerEntry);
        }
        String passengerTicket = passengerTicketSb.toString();
        // Only the ticket string loses its trailing '_'; the old-passenger string keeps its last
        // suffix.
        passengerTicketStr = passengerTicket.substring(0, passengerTicket.length() - 1);
        oldPassengerStr = oldPassengerSb.toString();
    }


    /**
     * 设置坐席选择
     */
    private void setSeatSelect(View view) {
        // Each seat view's tag is the seat code that is stored in seatList and later joined for
        // confirmSingleForQueue.
        String tag = (String) view.getTag();
        // Tapping a picked seat again deselects it.
        if (seatList.contains(tag)) {
            seatList.remove(tag);
            view.setSelected(false);
        } else {
            // When the selection already matches the passenger count, the oldest pick is freed
            // first. With one passenger, tapping A and then C leaves only C selected.
            if (seatList.size() == rideInfos.size()) {
                String oldestSeat = seatList.get(0);
                for (TextView seatView : seatViewList) {
                    if (seatView.getTag().equals(oldestSeat)) {
                        seatView.setSelected(false);
                        break;
                    }
                }
                seatList.remove(oldestSeat);
            }
            seatList.add(tag);
            view.setSelected(true);
        }
        // Shows picked versus needed, for example "已选 1/2个" for one seat picked and two
        // passengers.
        tvSeatTip.setText("已选 " + seatList.size() + "/" + rideInfos.size() + "个");
    }

    /**
     * Called whenever the passenger list changes, so a selection never outlasts the passenger
     * count it was made for.
     */
    private void resetAllSeat() {
        seatList.clear();
        for (TextView view : seatViewList) {
            view.setSelected(false);
        }
        tvSeatTip.setText("已选 " + seatList.size() + "/" + rideInfos.size() + "个");
    }

    /**
     * Runs once in init. "一等座" hides the b column in both rows (indices 1 and 6), "商务座" hides both
     * b and d (also 3 and 8), and any other class keeps all five columns.
     */
    private void setSeatStatus() {
        if ("一等座".equals(seatAndPrice.getSeat())) {
            seatViewList.get(1).setVisibility(View.GONE);
            seatViewList.get(6).setVisibility(View.GONE);
        } else if ("商务座".equals(seatAndPrice.getSeat())) {
            seatViewList.get(1).setVisibility(View.GONE);
            seatViewList.get(6).setVisibility(View.GONE);
            seatViewList.get(3).setVisibility(View.GONE);
            seatViewList.get(8).setVisibility(View.GONE);
        }

    }

    /**
     * Removing a passenger clears every seat pick and re-runs the row layout. The add button comes
     * back only when no passengers remain.
     */
    private AddRiderAdapter.AddRiderItemClickListener listener = new AddRiderAdapter.AddRiderItemClickListener() {
        @Override
        public void onItemClick(Passenger12306Bean.DataBean.NormalPassengersBean item, View view, int postion) {
            rideInfos.remove(postion);
            resetAllSeat();
            setSeatLayouStatus();
            if (rideInfos.size() == 0) {
                tvAddRide.setVisibility(View.VISIBLE);
                llAddRider.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Seat rows are offered only for the three seat classes named here. No passenger hides them,
     * one shows the first row, and two or more show both rows.
     */
    private void setSeatLayouStatus() {
        boolean isCanSelect = false;
        String seat = seatAndPrice.getSeat();
        if ("一等座".equals(seat) || "二等座".equals(seat) || "商务座".equals(seat)) {
            isCanSelect = true;
        }
        if (isCanSelect) {
            if (rideInfos.size() == 0) {
                tvSeatTip.setVisibility(View.GONE);
                llSeat1.setVisibility(View.GONE);
                llSeat2.setVisibility(View.GONE);
            } else if (rideInfos.size() == 1) {
                tvSeatTip.setVisibility(View.VISIBLE);
                llSeat1.setVisibility(View.VISIBLE);
                llSeat2.setVisibility(View.GONE);
            } else {
                tvSeatTip.setVisibility(View.VISIBLE);
                llSeat1.setVisibility(View.VISIBLE);
                llSeat2.setVisibility(View.VISIBLE);
            }
            // A count of "有" never shows the tip. Otherwise the count is parsed as a number, and
            // 10 or fewer shows tvTip; this method never hides it again.
            if (!"有".equals(seatAndPrice.getNum()) && Integer.valueOf(seatAndPrice.getNum()) <= 10) {
                tvTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The picker returns the whole selection, so the list is cleared and refilled rather than
     * added to. A null or empty result counts as no passengers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<Passenger12306Bean.DataBean.NormalPassengersBean> datas = (ArrayList<Passenger12306Bean.DataBean.NormalPassengersBean>) data.getSerializableExtra("NormalPassengersBean");
            if (datas != null && datas.size() > 0) {
                tvAddRide.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                llAddRider.setVisibility(View.VISIBLE);
            } else {
                tvAddRide.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                llAddRider.setVisibility(View.GONE);
                datas = new ArrayList<>();
            }
            rideInfos.clear();
            rideInfos.addAll(datas);
            addRiderAdapter.setDatas(rideInfos);
            // The passenger count may have changed, so earlier seat picks are cleared before the
            // rows are laid out again.
            resetAllSeat();
            setSeatLayouStatus();

        }
    }

    /**
     * Shows the dialog for the whole chain; whichever step ends the chain, by failing or
     * finishing, dismisses it.
     */
    private void submitOrderRequest() {
        dialog.show();
        // The form body is built as a raw string and sent unchanged under the form content type.
        // train_date and back_train_date both use the one travel date.
        String postInfoStr = "secretStr=" + station12306Bean.getSecretStr()
                + "&train_date=" + seatAndPrice.getDate()
                + "&back_train_date=" + seatAndPrice.getDate()
                + "&tour_flag=" + tour_flag
                + "&purpose_codes=ADULT&query_from_station_name=" + station12306Bean.getFrom_station_name()
                + "&query_to_station_name=" + station12306Bean.getTo_station_name()
                + "&undefined";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), postInfoStr);
        RestfulService.getCookie12306ServiceAPI(mContext)
                .submitOrderRequest(requestBody).enqueue(new Callback<submitOrder>() {
            @Override
            public void onResponse(Call<submitOrder> call, Response<submitOrder> response) {
                // A missing body is sent to onFailure, so it gets the same dialog dismissal and
                // network-error toast as a transport error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                submitOrder bean = response.body();
                if (bean.status) {
                    initDc();
                } else {
                    dialog.dismiss();
                    ToastUtil.showShort(mContext, bean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<submitOrder> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Fetches a page, picked by type, and pulls out the values the later steps need. Parse
     * failures go to onFailure instead of continuing the chain.
     */
    private void initDc() {
        Call<ResponseBody> call;
        if (type == 0) {
            call = RestfulService.getCookie12306ServiceAPI(mContext).initDc("");
        } else {
            call = RestfulService.getCookie12306ServiceAPI(mContext).initGc("");
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    // The body stream can be read only once, so the whole page is kept as one
                    // string.
                    String html = response.body().string();
                    //得到globalRepeatSubmitToken，用于checkOrderInfo和getQueueCount
                    int startIndex = html.indexOf("globalRepeatSubmitToken");
                    if (startIndex == -1) {
                        ToastUtil.showNetError(mContext);
                        dialog.dismiss();
                    } else {
                        // Takes a 100-character window after the marker and keeps the text between
                        // its first "'" and "';". For example "globalRepeatSubmitToken = 'abc';"
                        // gives "abc". A shorter tail throws IndexOutOfBoundsException, which the
                        // outer catch sends to onFailure.
                        String token = html.substring(startIndex, startIndex + 100);
                        repeat_submit_token = token.substring(token.indexOf("'") + 1, token.indexOf("';"));
                        String formMarker = "var ticketInfoForPassengerForm";
                        String orderRequestMarker = "var orderRequestDTO";
                        // The form text must come before the orderRequestDTO marker. A missing
                        // marker gives -1, and substring then throws
                        // StringIndexOutOfBoundsException, which the outer catch handles.
                        String formSlice = html.substring(html.indexOf(formMarker), html.indexOf(orderRequestMarker));

                        // The JSON runs from the first '{' to the first ';' of the slice, so the
                        // object must not hold a ';' before its end.
                        String formJson = formSlice.substring(formSlice.indexOf("{"), formSlice.indexOf(";"));
                        try {
                            JSONObject jsonObject = new JSONObject(formJson);
                            JSONObject queryLeftTicketRequestDTO = jsonObject.optJSONObject("queryLeftTicketRequestDTO");
                            ypInfoDetail = queryLeftTicketRequestDTO.optString("ypInfoDetail");
                            train_location = jsonObject.optString("train_location");
                            key_check_isChange = jsonObject.optString("key_check_isChange");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(call, e);
                            return;
                        }
                        // Called only after the token and all three form values are set, since
                        // checkOrderInfo and the steps after it read them.
                        checkOrderInfo();
                    }

                } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Sends the passenger strings, tour_flag, the scraped token and whatsSelect. It moves on to
     * getQueueCount only when data.submitStatus is true.
     */
    private void checkOrderInfo() {
        RestfulService.getCookie12306ServiceAPI(mContext)
                .checkOrderInfo("2", "000000000000000000000000000000",
                        passengerTicketStr,
                        oldPassengerStr, tour_flag, repeat_submit_token, "", "", whatsSelect).enqueue(new Callback<CheckOrder>() {
            @Override
            public void onResponse(Call<CheckOrder> call, Response<CheckOrder> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                CheckOrder bean = response.body();
                if (bean.data.submitStatus) {
                    getQueueCount();
                } else {
                    dialog.dismiss();
                    ToastUtil.showShort(mContext, bean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CheckOrder> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Sends the train, seat type, station codes and the values scraped by initDc. A true status
     * moves on to the final confirmation.
     */
    private void getQueueCount() {
        RestfulService.getCookie12306ServiceAPI(mContext)
                .getQueueCount(getGMTTime(),
                        station12306Bean.getTrain_no(),
                        station12306Bean.getStation_train_code(),
                        seatAndPrice.getHandleSeatType(),
                        station12306Bean.getFrom_station_telecode(),
                        station12306Bean.getTo_station_telecode(),
                        ypInfoDetail,
                        "00",
                        train_location,
                        "",
                        repeat_submit_token).enqueue(new Callback<submitOrder>() {
            @Override
            public void onResponse(Call<submitOrder> call, Response<submitOrder> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                submitOrder bean = response.body();
                if (bean.status) {
                    confirmSingleForQueue();
                } else {
                    dialog.dismiss();
                    ToastUtil.showShort(mContext, bean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<submitOrder> call, Throwable t) {
                dialog.dismiss();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Joins the selected seat tags with no separator, in click order. The result is empty when no
     * seats were chosen, which onViewClicked allows.
     */
    private void confirmSingleForQueue() {
        StringBuilder sb = new StringBuilder();
        for (String seat : seatList) {
            sb.append(seat);
        }
        String what = "Single";
        if (type != 0) {
            what = "Resign";
        }
        RestfulService.getCookie12306ServiceAPI(mContext)
                .confirmForQueue(what, passengerTicketStr, oldPassengerStr, "", "00",
                        key_check_isChange, ypInfoDetail, train_location, sb.toString(), "000", "00", dwAll, whatsSelect, "", repeat_submit_token)
                .enqueue(new Callback<CheckOrder>() {
                    @Override
                    public void onResponse(Call<CheckOrder> call, Response<CheckOrder> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // The dialog is dismissed before checking the result, because this is the
                        // last request of the chain either way.
                        dialog.dismiss();
                        CheckOrder bean = response.body();
                        if (bean.data.submitStatus) {
                            // On success every registered activity is finished, and the payment
                            // screen opens with the duration text and the same type.
                            AppUtil.finishAllActivity();
                            Intent intent = new Intent(mContext, OrderPayment12306Activity.class);
                            intent.putExtra("lishi", mLishi);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShort(mContext, bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckOrder> call, Throwable t) {
                        dialog.dismiss();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Reads the travel date as yyyy-MM-dd and writes it out with English weekday and month
     * abbreviations. Because only the date is parsed, the time is always 00:00:00, and Z is the
     * device time zone's offset, followed by the fixed suffix text.
     */
    private String getGMTTime() {
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = null;
        try {
            date = simpleDateFormat.parse(seatAndPrice.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT'Z (中国标准时间)", Locale.US);
        return sdf.format(date);
    }


}
