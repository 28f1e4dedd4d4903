/*
 * Binds the fragment's pull-to-refresh list view by id and clears it on unbind;
 * ButterKnife.bind(this, view) in the fragment creates this binding and returns it as the
 * Unbinder.
 */
package com.fenvilia.wisdomstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvilia.wisdomstation.R;

public class NotTravelListFragment_ViewBinding implements Unbinder {
  private NotTravelListFragment target;

  @UiThread
  public NotTravelListFragment_ViewBinding(NotTravelListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_not_travel_list_lv, "field 'mListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotTravelListFragment target = this.target;
    // Unbinding twice throws, because the target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
