/*
 * Binds each ticket of an unpaid order to a row showing the passenger name, the seat and the
 * price.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.bean.MyOrderNoComplete.DataBean.OrderDBListBean.TicketsBean;

import java.util.List;

/** 待支付订单的车票：乘车人、席别、车厢座位和票价。 */
public class TicketsBeanAdapter extends SimpleListAdapter<TicketsBean> {

    public TicketsBeanAdapter(Context context, List<TicketsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tickets_bean, null);
        }
        // A ticket without passenger details gets an empty name. The seat line joins seat type,
        // coach and seat number, e.g. type X, coach 05 and seat 12A give "X 05车厢12A"; the price
        // gets a ¥ prefix.
        TicketsBean ticket = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(ticket.passengerDTO == null ? "" : ticket.passengerDTO.passenger_name);
        ((TextView) convertView.findViewById(R.id.tv_seat)).setText(ticket.seat_type_name + " " + ticket.coach_no + "车厢" + ticket.seat_no);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + ticket.str_ticket_price_page);
        return convertView;
    }
}
