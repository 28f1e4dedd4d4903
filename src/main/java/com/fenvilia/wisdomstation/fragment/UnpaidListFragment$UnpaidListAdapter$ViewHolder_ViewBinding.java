/*
 * Binds the nine views of one unpaid-order list row onto a row holder, and later clears them. The
 * constructor looks up each view by id in the row layout. unbind nulls those fields and may be
 * called only once.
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

public class UnpaidListFragment$UnpaidListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind, and is set to null there to mark the bindings as cleared.
   */
  private UnpaidListFragment.UnpaidListAdapter.ViewHolder target;

  @UiThread
  public UnpaidListFragment$UnpaidListAdapter$ViewHolder_ViewBinding(
      UnpaidListFragment.UnpaidListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a layout that lacks one of these ids, or has
    // the wrong view type, fails here while the row is being built.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.item_unpaid_list_root, "field 'llRoot'", LinearLayout.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.item_unpaid_list_tv_code, "field 'tvCode'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.item_unpaid_list_tv_day, "field 'tvDay'", TextView.class);
    target.tvTrain = Utils.findRequiredViewAsType(source, R.id.item_unpaid_list_tv_train, "field 'tvTrain'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_unpaid_list_tv_name, "field 'tvName'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.item_unpaid_list_tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvRiderName = Utils.findRequiredViewAsType(source, R.id.item_unpaid_list_tv_rider_name, "field 'tvRiderName'", TextView.class);
    target.tvDepartureTime = Utils.findRequiredViewAsType(source, R.id.item_unpaid_list_tv_departure_time, "field 'tvDepartureTime'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.item_unpaid_list_tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnpaidListFragment.UnpaidListAdapter.ViewHolder target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRoot = null;
    target.tvCode = null;
    target.tvDay = null;
    target.tvTrain = null;
    target.tvName = null;
    target.tvOrderTime = null;
    target.tvRiderName = null;
    target.tvDepartureTime = null;
    target.tvPrice = null;
  }
}
