/*
 * Looks up the nine child views of one not-travelled order row by id and stores them in that row's
 * holder fields, then clears those fields on unbind. findRequiredViewAsType throws while the
 * holder is being built if a view with the id is missing or has another type. The target field
 * doubles as the bound/unbound marker, so unbind works once per binding.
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

public class NotTravelListFragment$NotTravelListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the row holder until unbind; null afterwards, which is what makes a second unbind fail.
   */
  private NotTravelListFragment.NotTravelListAdapter.ViewHolder target;

  @UiThread
  public NotTravelListFragment$NotTravelListAdapter$ViewHolder_ViewBinding(NotTravelListFragment.NotTravelListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup searches only inside source, the inflated row, so the ids must belong to that
    // row's layout and not to the fragment's.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.item_not_travel_list_root, "field 'llRoot'", LinearLayout.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.item_not_travel_tv_code, "field 'tvCode'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.item_not_travel_tv_day, "field 'tvDay'", TextView.class);
    target.tvTrain = Utils.findRequiredViewAsType(source, R.id.item_not_travel_tv_train, "field 'tvTrain'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_not_travel_tv_name, "field 'tvName'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.item_not_travel_tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvRiderName = Utils.findRequiredViewAsType(source, R.id.item_not_travel_tv_rider_name, "field 'tvRiderName'", TextView.class);
    target.tvDepartureTime = Utils.findRequiredViewAsType(source, R.id.item_not_travel_tv_departure_time, "field 'tvDepartureTime'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.item_not_travel_tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotTravelListFragment.NotTravelListAdapter.ViewHolder target = this.target;
    // Failing here keeps a double unbind from passing silently; the local copy lets the fields be
    // cleared after this.target is already null.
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
