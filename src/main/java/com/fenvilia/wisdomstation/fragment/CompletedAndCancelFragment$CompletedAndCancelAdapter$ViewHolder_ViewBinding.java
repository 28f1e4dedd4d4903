/*
 * Connects one order row's layout to its holder. The constructor finds each widget by id inside
 * the row view, casts it to the expected class and stores it in the matching holder field. unbind
 * later drops those references. The two calls form a pair, and unbind may run only once for each
 * binding.
 */
package com.fenvilia.wisdomstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvilia.wisdomstation.R;

public class CompletedAndCancelFragment$CompletedAndCancelAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This holds the holder being filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private CompletedAndCancelFragment.CompletedAndCancelAdapter.ViewHolder target;

  @UiThread
  public CompletedAndCancelFragment$CompletedAndCancelAdapter$ViewHolder_ViewBinding(CompletedAndCancelFragment.CompletedAndCancelAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or holds a view of another
    // class. A layout change that drops or retypes any of these widgets therefore fails here when
    // the row is built, and the quoted field name appears in the message.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.item_completed_and_cancel_root, "field 'llRoot'", LinearLayout.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.item_completed_and_cancel_tv_code, "field 'tvCode'", TextView.class);
    target.tvTrain = Utils.findRequiredViewAsType(source, R.id.item_completed_and_cancel_tv_train, "field 'tvTrain'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_completed_and_cancel_tv_name, "field 'tvName'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.item_completed_and_cancel_tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvRiderName = Utils.findRequiredViewAsType(source, R.id.item_completed_and_cancel_tv_rider_name, "field 'tvRiderName'", TextView.class);
    target.tvDepartureTime = Utils.findRequiredViewAsType(source, R.id.item_completed_and_cancel_tv_departure_time, "field 'tvDepartureTime'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.item_completed_and_cancel_tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompletedAndCancelFragment.CompletedAndCancelAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the holder's fields are cleared here. The views themselves are left untouched.
    target.llRoot = null;
    target.tvCode = null;
    target.tvTrain = null;
    target.tvName = null;
    target.tvOrderTime = null;
    target.tvRiderName = null;
    target.tvDepartureTime = null;
    target.tvPrice = null;
  }
}
