/*
 * Binds the five TextViews of the bus result row holder to views found by id in the given source
 * view, and clears them again on unbind. The constructor runs on the UI thread. unbind may be
 * called once: it nulls the stored target first, so a second call throws IllegalStateException.
 */
package com.fenvilia.wisdomstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvilia.wisdomstation.R;

public class BusFragment$ResultListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BusFragment.ResultListAdapter.ViewHolder target;

  @UiThread
  public BusFragment$ResultListAdapter$ViewHolder_ViewBinding(BusFragment.ResultListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes ButterKnife throw,
    // naming the quoted field in the message.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvWalk = Utils.findRequiredViewAsType(source, R.id.tv_walk, "field 'tvWalk'", TextView.class);
    target.tvStrategy = Utils.findRequiredViewAsType(source, R.id.tv_strategy, "field 'tvStrategy'", TextView.class);
    target.tvStation = Utils.findRequiredViewAsType(source, R.id.tv_station, "field 'tvStation'", TextView.class);
    target.tvStationNum = Utils.findRequiredViewAsType(source, R.id.tv_station_num, "field 'tvStationNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusFragment.ResultListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvWalk = null;
    target.tvStrategy = null;
    target.tvStation = null;
    target.tvStationNum = null;
  }
}
