/*
 * Binds the fragment's pull-to-refresh list view by id when the fragment view is created. unbind
 * clears that reference and may run only once.
 */
package com.fenvilia.wisdomstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvilia.wisdomstation.R;

public class CompletedAndCancelFragment_ViewBinding implements Unbinder {
  private CompletedAndCancelFragment target;

  @UiThread
  public CompletedAndCancelFragment_ViewBinding(CompletedAndCancelFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or holds a view of another class.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_completed_and_cancel_lv, "field 'mListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompletedAndCancelFragment target = this.target;
    // A repeated unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
