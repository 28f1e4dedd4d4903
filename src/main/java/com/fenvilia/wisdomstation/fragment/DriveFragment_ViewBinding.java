/*
 * Binds DriveFragment's fields to views in a layout, routes their clicks back to it, and later
 * undoes both. The constructor looks up each bound id under source, casts the view to the field's
 * type and stores it on target. The three row layouts and the nav view each get a debounced
 * listener that calls target.onViewClicked. These four clicked views are also kept in fields so
 * that unbind can remove their listeners. unbind clears target first, so a second call throws
 * IllegalStateException.
 */
package com.fenvilia.wisdomstation.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.fenvilia.wisdomstation.R;

public class DriveFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private DriveFragment target;

  /**
   * Held only so unbind can detach this view's click listener, and the same holds for the three
   * fields below.
   */
  private View view2131297057;

  private View view2131297059;

  private View view2131297058;

  private View view2131297071;

  @UiThread
  public DriveFragment_ViewBinding(final DriveFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.route_map, "field 'mapView'", MapView.class);
    target.tvMethodOneName = Utils.findRequiredViewAsType(source, R.id.tv_method_one_name, "field 'tvMethodOneName'", TextView.class);
    target.tvMethodOneTime = Utils.findRequiredViewAsType(source, R.id.tv_method_one_time, "field 'tvMethodOneTime'", TextView.class);
    target.tvMethodOneFar = Utils.findRequiredViewAsType(source, R.id.tv_method_one_far, "field 'tvMethodOneFar'", TextView.class);
    // Row views are looked up once and used twice: they are cast into the field and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.ll_method_one, "field 'llMethodOne' and method 'onViewClicked'");
    target.llMethodOne = Utils.castView(view, R.id.ll_method_one, "field 'llMethodOne'", LinearLayout.class);
    view2131297057 = view;
    // DebouncingOnClickListener drops a click that comes too soon after another one, and it passes
    // the rest on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMethodTwoName = Utils.findRequiredViewAsType(source, R.id.tv_method_two_name, "field 'tvMethodTwoName'", TextView.class);
    target.tvMethodTwoTime = Utils.findRequiredViewAsType(source, R.id.tv_method_two_time, "field 'tvMethodTwoTime'", TextView.class);
    target.tvMethodTwoFar = Utils.findRequiredViewAsType(source, R.id.tv_method_two_far, "field 'tvMethodTwoFar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_method_two, "field 'llMethodTwo' and method 'onViewClicked'");
    target.llMethodTwo = Utils.castView(view, R.id.ll_method_two, "field 'llMethodTwo'", LinearLayout.class);
    view2131297059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMethodThreeName = Utils.findRequiredViewAsType(source, R.id.tv_method_three_name, "field 'tvMethodThreeName'", TextView.class);
    target.tvMethodThreeTime = Utils.findRequiredViewAsType(source, R.id.tv_method_three_time, "field 'tvMethodThreeTime'", TextView.class);
    target.tvMethodThreeFar = Utils.findRequiredViewAsType(source, R.id.tv_method_three_far, "field 'tvMethodThreeFar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_method_three, "field 'llMethodThree' and method 'onViewClicked'");
    target.llMethodThree = Utils.castView(view, R.id.ll_method_three, "field 'llMethodThree'", LinearLayout.class);
    view2131297058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    // The nav view has no field on the fragment, so it is kept here only for its listener.
    view = Utils.findRequiredView(source, R.id.ll_nav, "method 'onViewClicked'");
    view2131297071 = view;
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
    DriveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above.
    this.target = null;

    target.mapView = null;
    target.tvMethodOneName = null;
    target.tvMethodOneTime = null;
    target.tvMethodOneFar = null;
    target.llMethodOne = null;
    target.tvMethodTwoName = null;
    target.tvMethodTwoTime = null;
    target.tvMethodTwoFar = null;
    target.llMethodTwo = null;
    target.tvMethodThreeName = null;
    target.tvMethodThreeTime = null;
    target.tvMethodThreeFar = null;
    target.llMethodThree = null;
    target.llRoot = null;

    // Removing the listeners stops these views from keeping the fragment reachable through them.
    view2131297057.setOnClickListener(null);
    view2131297057 = null;
    view2131297059.setOnClickListener(null);
    view2131297059 = null;
    view2131297058.setOnClickListener(null);
    view2131297058 = null;
    view2131297071.setOnClickListener(null);
    view2131297071 = null;
  }
}
