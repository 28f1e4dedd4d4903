/*
 * Fills the rider adapter's passenger-row holder with the eleven text views of one inflated row,
 * looked up by resource id, and releases them again in unbind. Field names and resource ids do not
 * always share wording: tvBinggeng is read from tv_biangeng, and activityBookingTvUserName is read
 * from item_rider_info_tv_user_name. So when the layout changes, it is the id here that must
 * follow it, not the field name.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvilia.wisdomstation.R;

public class Order12306DetailsActivity$RiderInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind; null marks a finished binding.
   */
  private Order12306DetailsActivity.RiderInfoAdapter.ViewHolder target;

  @UiThread
  public Order12306DetailsActivity$RiderInfoAdapter$ViewHolder_ViewBinding(Order12306DetailsActivity.RiderInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every view is required. A missing id, or a view that is not a TextView, throws during
    // construction with the quoted field name in the message, so the inflated row layout must
    // contain all eleven ids.
    target.activityBookingTvUserName = Utils.findRequiredViewAsType(source, R.id.item_rider_info_tv_user_name, "field 'activityBookingTvUserName'", TextView.class);
    target.tvCoachSeatNum = Utils.findRequiredViewAsType(source, R.id.tv_coach_seat_num, "field 'tvCoachSeatNum'", TextView.class);
    target.activityBookingTvUserId = Utils.findRequiredViewAsType(source, R.id.item_rider_info_tv_user_id, "field 'activityBookingTvUserId'", TextView.class);
    target.activityBookingTvUserSeatType = Utils.findRequiredViewAsType(source, R.id.item_rider_info_tv_user_seat_type, "field 'activityBookingTvUserSeatType'", TextView.class);
    target.activityBookingTvUserTicketType = Utils.findRequiredViewAsType(source, R.id.item_rider_info_tv_user_ticket_type, "field 'activityBookingTvUserTicketType'", TextView.class);
    target.activityBookingTvMoney = Utils.findRequiredViewAsType(source, R.id.item_rider_info_tv_money, "field 'activityBookingTvMoney'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.tvSeatType = Utils.findRequiredViewAsType(source, R.id.tv_coach_seat_type, "field 'tvSeatType'", TextView.class);
    target.tvRefund = Utils.findRequiredViewAsType(source, R.id.tv_refund, "field 'tvRefund'", TextView.class);
    target.tvGaiqian = Utils.findRequiredViewAsType(source, R.id.tv_gaiqian, "field 'tvGaiqian'", TextView.class);
    target.tvBinggeng = Utils.findRequiredViewAsType(source, R.id.tv_biangeng, "field 'tvBinggeng'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Order12306DetailsActivity.RiderInfoAdapter.ViewHolder target = this.target;
    // A second unbind throws here because the first call already nulled the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityBookingTvUserName = null;
    target.tvCoachSeatNum = null;
    target.activityBookingTvUserId = null;
    target.activityBookingTvUserSeatType = null;
    target.activityBookingTvUserTicketType = null;
    target.activityBookingTvMoney = null;
    target.tvOrderType = null;
    target.tvSeatType = null;
    target.tvRefund = null;
    target.tvGaiqian = null;
    target.tvBinggeng = null;
  }
}
