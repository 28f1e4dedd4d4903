/*
 * Each view reads the stop at index from body.getData().getList() and shows it as one four-column
 * row. addRow returns the last cell, so in mode 2 the constructor can colour it red for late and
 * green for on time.
 */
package com.fenvilia.wisdomstation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvilia.wisdomstation.bean.PunctualityLateQueryNew;

/**
 * 车次经停站中的一站（第 index 站）：站名、到达、出发，末列在行程详情（mode 2）显示正晚点，
 * 在选座购票（mode 3）显示停留时间。第 0 站之前加一行表头。
 */
public class TripStationsView extends LinearLayout {
    public TripStationsView(Context context, int index, PunctualityLateQueryNew body, int mode) {
        super(context);
        setOrientation(VERTICAL);
        if (index == 0) {
            addRow("#999999", "站名", "到达", "出发", mode == 2 ? "正晚点" : "停留");
        }
        // index must be a valid position in the list.
        PunctualityLateQueryNew.DataBean.ListBean stop = body.getData().getList().get(index);
        String last;
        if (mode == 2) {
            // Only the string "1" counts as late, so isLate "1" with lateMin "5" gives 晚点5分.
            last = "1".equals(stop.getIsLate()) ? "晚点" + stop.getLateMin() + "分" : "正点";
        } else {
            // 始发、终到站的停留时间不是数字（如 "----"）
            last = stop.getStopoverTime() == null || !stop.getStopoverTime().matches("\\d+") ? "--" : stop.getStopoverTime() + "分";
        }
        TextView lastCell = addRow("#333333", "● " + stop.getStationName(), stop.getArriveTime(), stop.getStartTime(), last);
        if (mode == 2) {
            lastCell.setTextColor(Color.parseColor("1".equals(stop.getIsLate()) ? "#ff3a32" : "#44da84"));
        }
    }

    /** 加一行四列，返回末列。 */
    private TextView addRow(String color, String... texts) {
        LinearLayout row = new LinearLayout(getContext());
        TextView cell = null;
        for (int i = 0; i < texts.length; i++) {
            cell = new TextView(getContext());
            cell.setText(texts[i]);
            // The first column is left-aligned with weight 2 and the others are centred with
            // weight 1, so the station name gets 2/5 of the width.
            cell.setGravity(i == 0 ? Gravity.START : Gravity.CENTER);
            cell.setTextColor(Color.parseColor(color));
            cell.setPadding(20, 10, 0, 10);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, i == 0 ? 2 : 1));
        }
        addView(row);
        // Returns the last cell built, which for these four texts is the fourth column.
        return cell;
    }
}
