/*
 * Shows stations by name, one per row, using the inflated row view itself as the text view.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.bean.NewStation;

import java.util.List;

/** 选站页的搜索结果和历史记录。 */
public class NewResultStationListAdapter extends SimpleListAdapter<NewStation> {

    public NewResultStationListAdapter(Context context, List<NewStation> stations) {
        super(context, stations);
    }

    public void changeData(List<NewStation> stations) {
        // Replaces the list reference held by the base class and redraws. Null is accepted and
        // shows an empty list, because the base getCount treats null as zero rows.
        this.list = stations;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_new_result_station, null);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
