/*
 * Renders a station board as rows of five equal-width, single-line cells: a grey heading row
 * first, then one row for each list entry. The arrival flag is fixed at construction. It swaps the
 * headings and takes each row's second column from the start station instead of the end station.
 * notifyDataSetChanged rebuilds every row from the same list, so callers change that list and then
 * call it.
 */
package com.fenvilia.wisdomstation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvilia.wisdomstation.bean.BigScreen;

import java.util.List;

/** 车站大屏的发车列表（乘车）：车次、终到站、开点、检票口、状态。 */
public class ScreenStartView extends LinearLayout {
    private final List<BigScreen.Screen> list;
    private final boolean arrival;

    public ScreenStartView(Context context, List<BigScreen.Screen> list) {
        this(context, list, false);
    }

    /**
     * Package-private, so only classes in this package, such as the arrival subclass, can choose
     * the mode.
     */
    ScreenStartView(Context context, List<BigScreen.Screen> list, boolean arrival) {
        super(context);
        setOrientation(VERTICAL);
        this.list = list;
        this.arrival = arrival;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        addRow(true, "车次", arrival ? "始发站" : "终到站", arrival ? "到点" : "开点", arrival ? "出站口" : "检票口", "状态");
        // The list must not be null, and an empty list leaves only the heading row.
        for (BigScreen.Screen screen : list) {
            addRow(false, screen.trainNo, arrival ? screen.startStation : screen.endStation, screen.time, screen.gate, screen.status);
        }
    }

    private void addRow(boolean header, String... texts) {
        LinearLayout row = new LinearLayout(getContext());
        for (String text : texts) {
            TextView cell = new TextView(getContext());
            cell.setText(text);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setPadding(0, 12, 0, 12);
            cell.setTextColor(Color.parseColor(header ? "#999999" : "#333333"));
            // Width 0 with weight 1 splits the row evenly among the five cells.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row);
    }
}
