/*
 * Lets the user pick a departure station, an arrival station and a date, queries the remaining
 * tickets for them, and opens SeatBookingActivity for the tapped train. The pickers are launched
 * with request codes 1, 2 and 3. onActivityResult writes the chosen values into the name and code
 * fields and mDate, which query() then reads. A "ticketsBean" extra prefills the stations, and it
 * is passed on unchanged with "type", the chosen train and mDate.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.BaseActivity;
import com.fenvilia.wisdomstation.activity.ChoseStationActivity;
import com.fenvilia.wisdomstation.activity.DataSelectActivity;
import com.fenvilia.wisdomstation.bean.LeftTicket12306Bean;
import com.fenvilia.wisdomstation.bean.NewStation;
import com.fenvilia.wisdomstation.bean.QueryMyOrderBean;
import com.fenvilia.wisdomstation.bean.Station12306Bean;
import com.fenvilia.wisdomstation.request.RestfulService;
import com.fenvilia.wisdomstation.util.BuyTicketUtil;
import com.fenvilia.wisdomstation.util.DateUtil;
import com.fenvilia.wisdomstation.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 余票查询：出发站、到达站、日期 → 车次列表 → SeatBookingActivity。
 * "type" 1 = 改签、2 = 变更到站时带着 "ticketsBean"，站点取自原车票，两者原样转给下一页。
 */
public class TrainTicketActivity extends BaseActivity {
    /**
     * Seat labels in the order that query() pairs with each train's seat counts; both arrays must
     * keep the same length and order, or counts appear under the wrong label.
     */
    private static final String[] SEATS = {"商务座", "高级软卧", "软卧", "硬卧", "软座", "硬座", "动卧", "二等座", "一等座", "无座"};

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_from_station)
    TextView tvFrom;
    @BindView(R.id.tv_to_station)
    TextView tvTo;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.lv_train)
    ListView mListView;

    /**
     * A null code means that station is not picked yet: showStations shows a placeholder for a
     * null name, and the query button refuses to run while either code is null.
     */
    private String fromName, fromCode, toName, toCode;
    /**
     * Date string in the form DateUtil.getYearMonthDay produces and the date picker returns; it is
     * sent to the ticket query and passed to the booking screen as "mTrainDate".
     */
    private String mDate;
    /**
     * Read once from the intent and 0 when absent; it sets the title through
     * BuyTicketUtil.getTitle and is passed on to SeatBookingActivity.
     */
    private int type;
    /**
     * Trains from the last successful query, in the same order as the list rows, so a tapped
     * position indexes straight into it.
     */
    private List<Station12306Bean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_ticket);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        tvTitle.setText(BuyTicketUtil.getTitle("余票查询", type));
        QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean ticketsBean =
                (QueryMyOrderBean.DataBean.OrderDTODataListBean.TicketsBean) getIntent().getSerializableExtra("ticketsBean");
        // Without a ticket the four station fields stay null, and the user must pick both stations
        // before querying.
        if (ticketsBean != null) {
            fromName = ticketsBean.stationTrainDTO.from_station_name;
            fromCode = ticketsBean.stationTrainDTO.from_station_telecode;
            toName = ticketsBean.stationTrainDTO.to_station_name;
            toCode = ticketsBean.stationTrainDTO.to_station_telecode;
        }
        showStations();
        // The date starts as today, formatted as a string and then parsed back by setDate for
        // display.
        setDate(DateUtil.getYearMonthDay(new Date()));
    }

    private void showStations() {
        tvFrom.setText(fromName == null ? "请选择" : fromName);
        tvTo.setText(toName == null ? "请选择" : toName);
    }

    /**
     * Keeps the raw string for the query and shows it as month-day plus weekday; the string must
     * be one DateUtil.stringToDate can parse.
     */
    private void setDate(String date) {
        mDate = date;
        Date d = DateUtil.stringToDate(date);
        tvDate.setText(DateUtil.getMonthAndDay(d) + " " + DateUtil.getWeekOfDate(d));
    }

    @OnClick({R.id.iv_back, R.id.tv_from_station, R.id.tv_to_station, R.id.tv_date, R.id.tv_query})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_from_station:
                // Codes 1 and 2 open the same picker; onActivityResult uses the code to decide
                // whether the result fills the departure or the arrival fields.
                startActivityForResult(new Intent(mContext, ChoseStationActivity.class), 1);
                break;
            case R.id.tv_to_station:
                startActivityForResult(new Intent(mContext, ChoseStationActivity.class), 2);
                break;
            case R.id.tv_date:
                startActivityForResult(new Intent(mContext, DataSelectActivity.class), 3);
                break;
            case R.id.tv_query:
                // Only the codes are checked, since onCreate has already given mDate a value.
                if (fromCode == null) {
                    ToastUtil.showShort(mContext, "请选择出发站");
                } else if (toCode == null) {
                    ToastUtil.showShort(mContext, "请选择到达站");
                } else {
                    query();
                }
                break;
        }
    }

    private void query() {
        showKProgress();
        RestfulService.getCookie12306ServiceAPI(mContext).queryLeftTicket(mDate, fromCode, toCode).enqueue(new Callback<LeftTicket12306Bean>() {
            @Override
            public void onResponse(Call<LeftTicket12306Bean> call, Response<LeftTicket12306Bean> response) {
                hidKprogress();
                LeftTicket12306Bean body = response.body();
                // A null body or a false status stops here and leaves the previous rows on screen;
                // only a successful response with null data clears the list.
                if (body == null || !body.status) {
                    ToastUtil.showShort(mContext, body == null ? "查询失败" : body.getMsg());
                    return;
                }
                mList = body.data != null ? body.data : new ArrayList<Station12306Bean>();
                if (mList.isEmpty()) {
                    ToastUtil.showShort(mContext, "没有查询到车次");
                }
                List<String> rows = new ArrayList<>();
                for (Station12306Bean b : mList) {
                    // Counts are in the same order as SEATS, so nums[0] pairs with SEATS[0] and
                    // nums[9] with SEATS[9].
                    String[] nums = {b.getSwz_num(), b.getGr_num(), b.getRw_num(), b.getYw_num(), b.getRz_num(),
                            b.getYz_num(), b.getSrrb_num(), b.getZe_num(), b.getZy_num(), b.getWz_num()};
                    StringBuilder sb = new StringBuilder(b.getStation_train_code() + "  " + b.getStart_time() + " - "
                            + b.getArrive_time() + "  历时" + b.getLishi() + "\n" + b.getFrom_station_name() + " - " + b.getTo_station_name() + "\n");
                    for (int i = 0; i < SEATS.length; i++) {
                        // Empty counts and "--" are skipped, so a train whose counts are all "--"
                        // except one shows a single seat entry.
                        if (!TextUtils.isEmpty(nums[i]) && !"--".equals(nums[i])) {
                            sb.append(SEATS[i]).append(":").append(nums[i]).append("  ");
                        }
                    }
                    // trim drops the separator left after the last seat entry, or the trailing
                    // newline when no seat qualified.
                    rows.add(sb.toString().trim());
                }
                mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFailure(Call<LeftTicket12306Bean> call, Throwable t) {
                hidKprogress();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @OnItemClick(R.id.lv_train)
    void onItemClick(int position) {
        Intent intent = new Intent(mContext, SeatBookingActivity.class);
        // The original ticket is read back from this screen's own intent and passed on even when
        // it is null.
        intent.putExtra("station12306Bean", mList.get(position));
        intent.putExtra("mTrainDate", mDate);
        intent.putExtra("type", type);
        intent.putExtra("ticketsBean", getIntent().getSerializableExtra("ticketsBean"));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the form untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Code 3 is the date picker, and an empty "date" keeps the current date.
        if (requestCode == 3) {
            String date = data.getStringExtra("date");
            if (!TextUtils.isEmpty(date)) {
                setDate(date);
            }
            return;
        }
        // Any code other than 3 is taken as a station pick: code 1 updates the departure fields,
        // every other code the arrival fields.
        NewStation station = (NewStation) data.getSerializableExtra(ChoseStationActivity.KEY_PICKED_STATION);
        if (requestCode == 1) {
            fromName = station.getName();
            fromCode = station.getTelecode();
        } else {
            toName = station.getName();
            toCode = station.getTelecode();
        }
        showStations();
    }
}
