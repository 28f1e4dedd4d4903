/*
 * Builds a station picker from three lists. Rows 0 and 1 are button grids built in code for the
 * located and hot stations, and every later row is one station from the full list, offset by two.
 * The side index calls getLetterPosition to find the row to scroll to. Station taps all go to one
 * listener, while a tap on an empty located grid asks for location instead. The full list must be
 * sorted by stationQp for the headers and the index to line up.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.bean.NewStation;

import java.util.List;

/**
 * 选站列表：第 0 行定位车站，第 1 行热门车站，之后是按 stationQp 排好序的全部车站，
 * 每个首字母的第一站上方显示字母。
 */
public class NewStationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<NewStation> all;
    private final List<NewStation> hot;
    private final List<NewStation> located;
    private OnCityClickListener listener;

    public NewStationListAdapter(Context context, List<NewStation> all, List<NewStation> hot, List<NewStation> located) {
        this.context = context;
        this.all = all;
        this.hot = hot;
        this.located = located;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    /** 字母索引对应的行：定位 0，热门 1，字母为该字母（或其后第一个有车站的字母）的第一站。 */
    public int getLetterPosition(String letter) {
        if ("定位".equals(letter)) {
            return 0;
        }
        if ("热门".equals(letter)) {
            return 1;
        }
        // Stops at the first station whose letter is equal to or after the requested one, so a
        // letter with no stations lands on the next one. With letters A, A, B, D, asking for C
        // stops at index 3 and returns row 5. If no station qualifies, the last row is returned.
        for (int i = 0; i < all.size(); i++) {
            if (letterOf(i).compareTo(letter) >= 0) {
                return i + 2;
            }
        }
        return getCount() - 1;
    }

    private String letterOf(int index) {
        // stationQp must be non-empty here, because its first character becomes the upper-cased
        // letter.
        return all.get(index).getStationQp().substring(0, 1).toUpperCase();
    }

    @Override
    public int getCount() {
        return all.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return position < 2 ? null : all.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and 1 each get their own type and every station row shares type 2, so a recycled
        // section view is never handed to a station row, or the other way round.
        return Math.min(position, 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < 2) {
            // A recycled section view is returned as it was first built; the grid is not rebuilt
            // from the current located or hot list.
            return convertView != null ? convertView
                    : section(position == 0 ? "当前车站" : "热门车站", position == 0 ? located : hot);
        }
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_new_station, null);
        }
        final NewStation station = all.get(position - 2);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        letter.setText(letterOf(position - 2));
        // The letter header shows on the first station row and wherever the letter differs from
        // the station above, e.g. on the first B after a run of A.
        letter.setVisibility(position == 2 || !letterOf(position - 3).equals(letterOf(position - 2)) ? View.VISIBLE : View.GONE);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText(station.getName());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCityClick(station);
                }
            }
        });
        return convertView;
    }

    /** 一段标题加每行三个车站按钮；定位为空时显示“未定位”。 */
    private View section(String title, List<NewStation> stations) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 10, 60, 10);
        TextView header = new TextView(context);
        header.setText(title);
        header.setTextColor(Color.parseColor("#999999"));
        layout.addView(header);
        LinearLayout row = null;
        // At least one cell is always built, so an empty list still yields a single "未定位" button
        // whose click calls onLocateClick.
        int count = Math.max(stations.size(), 1);
        for (int i = 0; i < count; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                layout.addView(row);
            }
            final NewStation station = stations.isEmpty() ? null : stations.get(i);
            TextView button = new TextView(context);
            button.setText(station == null ? "未定位" : station.getName());
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.parseColor("#333333"));
            button.setBackgroundColor(Color.parseColor("#f2f2f2"));
            button.setPadding(0, 20, 0, 20);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (station == null) {
                        listener.onLocateClick();
                    } else {
                        listener.onCityClick(station);
                    }
                }
            });
            // Width 0 with weight 1 splits each row evenly among its cells; -2 is a wrap-content
            // height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1);
            params.setMargins(10, 10, 10, 10);
            row.addView(button, params);
        }
        // 末行补足三格，按钮宽度保持一致。
        for (int i = count % 3; i > 0 && i < 3; i++) {
            // With 4 buttons, count % 3 is 1 and two spacers are added; with 5, one is added; with
            // 3 or 6, none are added.
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        }
        return layout;
    }

    public interface OnCityClickListener {
        void onCityClick(NewStation city);

        void onLocateClick();
    }
}
