/*
 * Shows each string of the list as one tappable row and reports the tapped row's index to an
 * optional listener.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilia.wisdomstation.R;

import java.util.List;

/** 公交方式选择弹窗的列表，行号即公交查询模式。 */
public class BusRouteChoicetListAdapter extends SimpleListAdapter<String> {
    private InnerItemOnclickListener listener;

    public BusRouteChoicetListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bus_route_choice, null);
        }
        TextView tv = convertView.findViewById(R.id.tv_bus_route_choice);
        tv.setText(list.get(position));
        // The listener is read at click time, so one set after the rows are drawn still receives
        // clicks; with none set, taps do nothing. The position passed is the row index captured at
        // bind time.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemClick(v, position);
                }
            }
        });
        return convertView;
    }

    public interface InnerItemOnclickListener {
        void itemClick(View v, int position);
    }
}
