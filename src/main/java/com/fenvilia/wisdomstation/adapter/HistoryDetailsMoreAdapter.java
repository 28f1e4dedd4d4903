/*
 * Renders each trip segment of a saved schedule as a list row, choosing between two row layouts by
 * the segment's trafficType string. getView inflates a fresh row on every call and binds it
 * through ViewHolder1 or ViewHolder2, whose ButterKnife bindings fill each field from the newly
 * inflated view. Segments whose trafficType equals "1.5" get the second layout. It is filled with
 * station, time, seat and gate fields, plus a click handler that opens
 * HistoryTravelDetailActivity. Every other segment gets the first layout, whose icon and detail
 * lines depend on trafficMode.
 */
package com.fenvilia.wisdomstation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.activity.newtrip.HistoryTravelDetailActivity;
import com.fenvilia.wisdomstation.bean.ScheduleCollectionDetailBean;
import com.fenvilia.wisdomstation.util.DateUtil;

import java.util.List;

public class HistoryDetailsMoreAdapter extends ArrayAdapter<ScheduleCollectionDetailBean.DataBean.TrafficTripBean> {

    /**
     * Used both to inflate rows and to start the detail activity from the click handler in
     * getView.
     */
    public Context context;

    /**
     * Passes 0 as the resource id because getView inflates its own layouts and never uses
     * ArrayAdapter's default view creation.
     */
    public HistoryDetailsMoreAdapter(@NonNull Context context, @NonNull List<ScheduleCollectionDetailBean.DataBean.TrafficTripBean> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        final ScheduleCollectionDetailBean.DataBean.TrafficTripBean item = getItem(position);
        // The literal is compared against the field, so a null trafficType goes to the first
        // layout instead of throwing; "1" and every value other than "1.5" land there as well.
        if (!"1.5".equals(item.trafficType)) {
            view = View.inflate(context, R.layout.item_history_details_type_1, null);
            ViewHolder1 holder = new ViewHolder1(view);

            // Only trafficType "1" gets the departure suffix; every other first-layout type gets
            // the boarding suffix, each appended to beginTime as given.
            if ("1".equals(item.trafficType)) {
                holder.mTvTimeToGo.setText(item.beginTime + "前出发");
            } else {
                holder.mTvTimeToGo.setText(item.beginTime + "前乘车");
            }
                holder.mTvStartToEnd.setText(item.origin + "-" + item.destination);


            // Only modes 1 and 2 are handled; any other trafficMode leaves the icon, type label
            // and detail lines as the layout inflated them.
            switch (item.trafficMode) {
                case 1://驾车
                    holder.mIvType.setImageResource(R.drawable.icon_history_drive);

                    holder.mTvType.setText("驾车");
                    holder.mTvTips.setText(item.kmLongVia);
                    holder.mTv1.setText(item.needTime);

                    // Driving rows show a single detail line, so the second and third are hidden;
                    // because each row is inflated fresh, this hiding never carries over to
                    // another position.
                    holder.mTv2.setVisibility(View.GONE);
                    holder.mTv3.setVisibility(View.GONE);
                    break;
                case 2://公交
                    holder.mIvType.setImageResource(R.drawable.icon_history_bus);

                    holder.mTvType.setText("公交");
                    holder.mTvTips.setText(item.busStopList);

                    holder.mTv1.setText(item.needTime);

                    holder.mTv2.setText(item.kmLongVia);

                    holder.mTv3.setVisibility(View.VISIBLE);
                    // The third line names the boarding point as the trip's origin followed by the
                    // boarding suffix.
                    holder.mTv3.setText(item.origin + "上车");
                    break;
            }
        } else {
            view = View.inflate(context, R.layout.item_history_details_type_2, null);
            ViewHolder2 holder = new ViewHolder2(view);

            // Departure time appears twice, as the headline and beside the start station, both
            // formatted from startTime by DateUtil.getHMTime.
            holder.mTvTimeToGo.setText(DateUtil.getHMTime(item.startTime) + "发车");
            holder.mTvStartToEnd.setText(item.rider + " " + item.seatGrade + " " + item.seatNumber);
            holder.mTvStart.setText(item.startStation + "站");
            holder.mTvStartTime.setText(DateUtil.getHMTime(item.startTime));
            holder.mTvEnd.setText(item.endStation + "站");
            holder.mTvEndTime.setText(DateUtil.getHMTime(item.endTime));

            int distDates = item.distDates;
            // A zero distDates hides the cross-days badge; any other value is shown with a plus
            // sign, so 1 becomes "+1".
            if (distDates == 0) {
                holder.mTvCrossDays.setVisibility(View.GONE);
            } else {
                holder.mTvCrossDays.setVisibility(View.VISIBLE);
                holder.mTvCrossDays.setText("+" + distDates);
            }

            holder.mTvHowLong.setText(item.diachronic);
            holder.mTvTicketGate.setText(item.ticketCheck);
            holder.mTvWait.setText(item.ticketCheck);
            holder.mTvArrival.setText(item.exit);

            // The listener captures this position's final item, so the extras carry the schedule
            // id, train number and station names of the tapped segment.
            holder.mLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HistoryTravelDetailActivity.class);
                    intent.putExtra("scheduleId", item.scheduleId);
                    intent.putExtra("trainNo", item.trainNo);
                    intent.putExtra("startStation", item.startStation);
                    intent.putExtra("endStation", item.endStation);

                    context.startActivity(intent);
                }
            });
        }


        return view;
    }


    /**
     * Views of the first layout; ButterKnife fills every annotated field in the constructor, so
     * each id must exist in item_history_details_type_1.
     */
    static class ViewHolder1 {
        @BindView(R.id.iv_time_type)
        ImageView mIvTimeType;
        @BindView(R.id.tv_time_to_go)
        TextView mTvTimeToGo;
        @BindView(R.id.tv_start_to_end)
        TextView mTvStartToEnd;
        @BindView(R.id.iv_type)
        ImageView mIvType;
        @BindView(R.id.tv_type)
        TextView mTvType;
        @BindView(R.id.tv_tips)
        TextView mTvTips;
        @BindView(R.id.tv_1)
        TextView mTv1;
        @BindView(R.id.tv_2)
        TextView mTv2;
        @BindView(R.id.tv_3)
        TextView mTv3;
        @BindView(R.id.ll)
        LinearLayout mLl;

        ViewHolder1(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of item_history_details_type_2; mLl is the row container that receives the click
     * listener in getView.
     */
    static class ViewHolder2 {
        @BindView(R.id.iv_time_type)
        ImageView mIvTimeType;
        @BindView(R.id.tv_time_to_go)
        TextView mTvTimeToGo;
        @BindView(R.id.tv_start_to_end)
        TextView mTvStartToEnd;
        @BindView(R.id.tv_start)
        TextView mTvStart;
        @BindView(R.id.tv_start_time)
        TextView mTvStartTime;
        @BindView(R.id.tv_end)
        TextView mTvEnd;
        @BindView(R.id.tv_end_time)
        TextView mTvEndTime;
        @BindView(R.id.tv_cross_days)
        TextView mTvCrossDays;
        @BindView(R.id.tv_how_long)
        TextView mTvHowLong;
        @BindView(R.id.ll_ticket_gate)
        LinearLayout mLlTicketGate;
        @BindView(R.id.tv_ticket_gate)
        TextView mTvTicketGate;
        @BindView(R.id.ll_wait)
        LinearLayout mLlWait;
        @BindView(R.id.tv_wait)
        TextView mTvWait;
        @BindView(R.id.ll_arrival)
        LinearLayout mLlArrival;
        @BindView(R.id.tv_arrival)
        TextView mTvArrival;
        @BindView(R.id.ll)
        LinearLayout mLl;

        ViewHolder2(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
