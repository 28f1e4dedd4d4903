/*
 * Lists the user's trips, each row showing the train, stations, date and start and end clock
 * times. A tap opens one of two detail screens, depending on whether the trip has ended.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.newtrip.HistoryDetailsMoreActivity;
import com.fenvilia.wisdomstation.activity.newtrip.TravelDetailActivity;
import com.fenvilia.wisdomstation.bean.AllHistoryTravelBean;
import com.fenvilia.wisdomstation.util.DateUtil;

import java.util.List;

/** 行程列表：未结束的行程打开行程详情，已结束的打开历史行程。 */
public class AllHistreyItineraryNewAdapter extends SimpleListAdapter<AllHistoryTravelBean.DataBean> {

    public AllHistreyItineraryNewAdapter(Context context, List<AllHistoryTravelBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_all_histrey_itinerary_new, null);
        }
        final AllHistoryTravelBean.DataBean item = list.get(position);
        // A trip has ended when endTime is earlier than the device clock in milliseconds, checked
        // once at bind time. A row keeps its state until the list redraws, even if the trip ends
        // in the meantime.
        final boolean over = item.endTime < System.currentTimeMillis();
        ((TextView) convertView.findViewById(R.id.tv_train)).setText(item.trainNo + "  " + item.startStation + " - " + item.endStation);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtil.getYearMonthDay(item.startTime) + "  "
                + DateUtil.getHMTime(item.startTime) + " - " + DateUtil.getHMTime(item.endTime));
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(over ? "已结束" : "未出行");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The two screens receive scheduleId with different types: the history screen gets
                // a String, and the travel screen gets an int together with the train number and
                // stations. Each receiver must read the extra with its matching type.
                if (over) {
                    intent = new Intent(context, HistoryDetailsMoreActivity.class)
                            .putExtra("scheduleId", String.valueOf(item.scheduleId));
                } else {
                    intent = new Intent(context, TravelDetailActivity.class)
                            .putExtra("scheduleId", item.scheduleId)
                            .putExtra("trainNo", item.trainNo)
                            .putExtra("startStation", item.startStation)
                            .putExtra("endStation", item.endStation);
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
