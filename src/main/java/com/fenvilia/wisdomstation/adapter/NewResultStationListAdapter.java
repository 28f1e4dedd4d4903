package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.bean.NewStation;

import java.util.List;

/** 选站页的搜索结果和历史记录。 */
public class NewResultStationListAdapter extends BaseAdapter {
    private final Context context;
    private List<NewStation> stations;

    public NewResultStationListAdapter(Context context, List<NewStation> stations) {
        this.context = context;
        this.stations = stations;
    }

    public void changeData(List<NewStation> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stations == null ? 0 : stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_new_result_station, null);
        }
        ((TextView) convertView).setText(stations.get(position).getName());
        return convertView;
    }
}
