/*
 * Binds each passenger in the list to a row showing the name, a masked ID number, and one seat and
 * price shared by all rows, taken from the SeatAndPrice given at construction. The delete control
 * appears only when type is 0. It hands the row's passenger and position to the caller's listener,
 * then refreshes the list.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.bean.Passenger12306Bean.DataBean.NormalPassengersBean;
import com.fenvilia.wisdomstation.bean.SeatAndPrice;

import java.util.ArrayList;
import java.util.List;

/** 订票页的乘车人：姓名、证件号、席别和票价；预订时（type 0）可删除。 */
public class AddRiderAdapter extends BaseAdapter {
    private final Context context;
    private final int type;
    private final SeatAndPrice seatAndPrice;
    private final AddRiderItemClickListener listener;
    private List<NormalPassengersBean> datas = new ArrayList<>();

    public AddRiderAdapter(Context context, int type, SeatAndPrice seatAndPrice, AddRiderItemClickListener listener) {
        this.context = context;
        this.type = type;
        this.seatAndPrice = seatAndPrice;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller's later changes to that list
     * appear on the next refresh. The list must not be null, since getCount reads its size.
     */
    public void setDatas(List<NormalPassengersBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_add_rider, null);
        }
        final NormalPassengersBean item = datas.get(position);
        // A null ID becomes an empty string so the masking below has text to work on. IDs of at
        // least 10 characters keep their first 6 and last 4, e.g. ABCDEF12345678WXYZ becomes
        // ABCDEF**********WXYZ; shorter ones stay as they are.
        String id = item.passenger_id_no == null ? "" : item.passenger_id_no;
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.passenger_name);
        // 证件号只露出前 6 位和后 4 位，与乘车人列表相同。
        ((TextView) convertView.findViewById(R.id.tv_id_no)).setText(id.replaceAll("^(.{6}).*(.{4})$", "$1**********$2"));
        ((TextView) convertView.findViewById(R.id.tv_seat)).setText(seatAndPrice.getSeat() + " " + seatAndPrice.getPrice().substring(1) + "元");
        View delete = convertView.findViewById(R.id.tv_delete);
        delete.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound. notifyDataSetChanged
                // runs after the listener, so any removal the listener makes is redrawn.
                listener.onItemClick(item, v, position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface AddRiderItemClickListener {
        void onItemClick(NormalPassengersBean item, View view, int postion);
    }
}
