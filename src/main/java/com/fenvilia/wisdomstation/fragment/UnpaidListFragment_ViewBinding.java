package com.fenvilia.wisdomstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvilia.wisdomstation.R;

/**
 * Binds the pull-to-refresh list view onto UnpaidListFragment and clears it on unbind; unbind may
 * be called only once.
 */
public class UnpaidListFragment_ViewBinding implements Unbinder {
  private UnpaidListFragment target;

  @UiThread
  public UnpaidListFragment_ViewBinding(UnpaidListFragment target, View source) {
    this.target = target;

    // The lookup is required, so a layout without this id, or with another view type there, fails
    // when binding.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_unpaid_list_lv, "field 'mListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnpaidListFragment target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
