/*
 * Connects the order adapter's row holder to the views of one inflated row. The constructor looks
 * up eight views by resource id and stores them in the holder's fields, and unbind later nulls
 * those same fields. Each binding serves one holder, and a second unbind call fails because the
 * stored target is already cleared.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvilia.wisdomstation.R;
import com.fenvilia.wisdomstation.view.ListViewForScrollView;

public class Order12306DetailsActivity$OrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; its null state after unbind is how a repeated unbind is detected.
   */
  private Order12306DetailsActivity.OrderAdapter.ViewHolder target;

  @UiThread
  public Order12306DetailsActivity$OrderAdapter$ViewHolder_ViewBinding(Order12306DetailsActivity.OrderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws instead of returning null when the id is absent from source or the view
    // is not of the given class, and the quoted text names the field in that error.
    target.activityBookingTvTrainCode = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_train_code, "field 'activityBookingTvTrainCode'", TextView.class);
    target.activityBookingTvDate = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_date, "field 'activityBookingTvDate'", TextView.class);
    target.activityBookingTvStartName = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_start_name, "field 'activityBookingTvStartName'", TextView.class);
    target.activityBookingTvStartTime = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_start_time, "field 'activityBookingTvStartTime'", TextView.class);
    target.activityBookingTvLishi = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_lishi, "field 'activityBookingTvLishi'", TextView.class);
    target.activityBookingTvEndName = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_end_name, "field 'activityBookingTvEndName'", TextView.class);
    target.activityBookingTvEndTime = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_end_time, "field 'activityBookingTvEndTime'", TextView.class);
    target.activityBookingLv = Utils.findRequiredViewAsType(source, R.id.activity_booking_lv, "field 'activityBookingLv'", ListViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Order12306DetailsActivity.OrderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields means any later unbind call hits the check above and
    // throws.
    this.target = null;

    target.activityBookingTvTrainCode = null;
    target.activityBookingTvDate = null;
    target.activityBookingTvStartName = null;
    target.activityBookingTvStartTime = null;
    target.activityBookingTvLishi = null;
    target.activityBookingTvEndName = null;
    target.activityBookingTvEndTime = null;
    target.activityBookingLv = null;
  }
}
