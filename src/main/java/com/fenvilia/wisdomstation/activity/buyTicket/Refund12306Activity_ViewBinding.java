/*
 * Binds the views of a ticket refund screen's layout onto fields of the activity and routes clicks
 * from five of those views to the activity's single onViewClicked handler. The constructor
 * resolves each view id inside the given root, casts it to the field's type and stores it,
 * attaching a debouncing listener where a click handler is bound. Unbind reverses this, nulling
 * every activity field and detaching each listener so the view tree no longer references the
 * activity. Binding must happen after the activity's layout is in place, and unbind may run only
 * once per instance.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvilia.wisdomstation.R;

public class Refund12306Activity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null state to detect a second call.
   */
  private Refund12306Activity target;

  /**
   * Only the clickable views are kept here, so that unbind can remove the listeners it attached;
   * plain bound views need no such reference.
   */
  private View tvRightView;
  private View tvQrRefundView;
  private View tvLookOrferView;
  private View tvBuyTicketView;
  private View ivBackView;

  @UiThread
  public Refund12306Activity_ViewBinding(Refund12306Activity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Refund12306Activity_ViewBinding(final Refund12306Activity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Throws IllegalStateException if the id is absent from the root; the quoted description is
    // only used to build that error message.
    View view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    // Checks that the view found is a TextView before it is assigned, failing with the same kind
    // of descriptive error otherwise.
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    // The debouncing listener ignores a click that arrives while an earlier accepted click is
    // still pending re-enable, which prevents double taps from firing the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method with the clicked view, so the activity must tell
        // them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    // Each required lookup fails fast, so a layout missing any of these ids makes binding throw
    // instead of leaving a field null.
    target.llRefundFinish = Utils.findRequiredViewAsType(source, R.id.ll_refund_finish, "field 'llRefundFinish'", LinearLayout.class);
    target.activityBookingTvTrainCode = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_train_code, "field 'activityBookingTvTrainCode'", TextView.class);
    target.activityBookingTvDate = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_date, "field 'activityBookingTvDate'", TextView.class);
    target.activityBookingTvNum = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_num, "field 'activityBookingTvNum'", TextView.class);
    target.activityBookingTvStartName = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_start_name, "field 'activityBookingTvStartName'", TextView.class);
    target.activityBookingTvStartTime = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_start_time, "field 'activityBookingTvStartTime'", TextView.class);
    target.activityBookingTvLishi = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_lishi, "field 'activityBookingTvLishi'", TextView.class);
    target.activityBookingTvEndName = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_end_name, "field 'activityBookingTvEndName'", TextView.class);
    target.activityBookingTvEndTime = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_end_time, "field 'activityBookingTvEndTime'", TextView.class);
    target.activityBookingTvUserName = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_user_name, "field 'activityBookingTvUserName'", TextView.class);
    target.tvCoachSeatNum = Utils.findRequiredViewAsType(source, R.id.tv_coach_seat_num, "field 'tvCoachSeatNum'", TextView.class);
    target.tvSeatTips = Utils.findRequiredViewAsType(source, R.id.tv_seat_tips, "field 'tvSeatTips'", TextView.class);
    target.activityBookingTvUserId = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_user_id, "field 'activityBookingTvUserId'", TextView.class);
    target.activityBookingTvUserSeatType = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_user_seat_type, "field 'activityBookingTvUserSeatType'", TextView.class);
    target.activityBookingTvUserTicketType = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_user_ticket_type, "field 'activityBookingTvUserTicketType'", TextView.class);
    target.activityBookingTvMoney = Utils.findRequiredViewAsType(source, R.id.activity_booking_tv_money, "field 'activityBookingTvMoney'", TextView.class);
    target.tvMoney1 = Utils.findRequiredViewAsType(source, R.id.tv_money1, "field 'tvMoney1'", TextView.class);
    target.tvMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_money2, "field 'tvMoney2'", TextView.class);
    target.tvTips1 = Utils.findRequiredViewAsType(source, R.id.tv_tips1, "field 'tvTips1'", TextView.class);
    target.tvTips2 = Utils.findRequiredViewAsType(source, R.id.tv_tips2, "field 'tvTips2'", TextView.class);
    // The local view variable is reused for each clickable view; its value is copied into the
    // matching field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.tv_qr_refund, "field 'tvQrRefund' and method 'onViewClicked'");
    target.tvQrRefund = Utils.castView(view, R.id.tv_qr_refund, "field 'tvQrRefund'", TextView.class);
    tvQrRefundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_look_orfer, "field 'tvLookOrfer' and method 'onViewClicked'");
    target.tvLookOrfer = Utils.castView(view, R.id.tv_look_orfer, "field 'tvLookOrfer'", TextView.class);
    tvLookOrferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy_ticket, "field 'tvBuyTicket' and method 'onViewClicked'");
    target.tvBuyTicket = Utils.castView(view, R.id.tv_buy_ticket, "field 'tvBuyTicket'", TextView.class);
    tvBuyTicketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTypeFinish = Utils.findRequiredViewAsType(source, R.id.ll_type_finish, "field 'llTypeFinish'", LinearLayout.class);
    target.tvReturnPrice = Utils.findRequiredViewAsType(source, R.id.tv_return_price, "field 'tvReturnPrice'", TextView.class);
    target.tvReturnCode = Utils.findRequiredViewAsType(source, R.id.tv_return_code, "field 'tvReturnCode'", TextView.class);
    // The back view is bound for its click only and is never stored on the activity, so unbind has
    // no activity field to clear for it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works on a local copy because the field is cleared immediately after the guard.
    Refund12306Activity target = this.target;
    // A second call finds the field already null and throws, so each instance unbinds exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the views, so any later access by
    // the activity fails with a NullPointerException instead of touching a stale view.
    target.tvTitle = null;
    target.tvRight = null;
    target.llRefundFinish = null;
    target.activityBookingTvTrainCode = null;
    target.activityBookingTvDate = null;
    target.activityBookingTvNum = null;
    target.activityBookingTvStartName = null;
    target.activityBookingTvStartTime = null;
    target.activityBookingTvLishi = null;
    target.activityBookingTvEndName = null;
    target.activityBookingTvEndTime = null;
    target.activityBookingTvUserName = null;
    target.tvCoachSeatNum = null;
    target.tvSeatTips = null;
    target.activityBookingTvUserId = null;
    target.activityBookingTvUserSeatType = null;
    target.activityBookingTvUserTicketType = null;
    target.activityBookingTvMoney = null;
    target.tvMoney1 = null;
    target.tvMoney2 = null;
    target.tvTips1 = null;
    target.tvTips2 = null;
    target.tvQrRefund = null;
    target.tvLookOrfer = null;
    target.tvBuyTicket = null;
    target.llTypeFinish = null;
    target.tvReturnPrice = null;
    target.tvReturnCode = null;

    // The anonymous listeners capture the activity, so clearing them breaks the path from the view
    // tree back to the activity; each saved view is then dropped as well.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    tvQrRefundView.setOnClickListener(null);
    tvQrRefundView = null;
    tvLookOrferView.setOnClickListener(null);
    tvLookOrferView = null;
    tvBuyTicketView.setOnClickListener(null);
    tvBuyTicketView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
