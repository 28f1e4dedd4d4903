/*
 * Binds the views of AddPassenger12306Activity's layout and routes their clicks back to it. It is
 * written in the form Butter Knife generates. The constructor looks up each required view under a
 * root view and casts it into the activity's fields. Eleven views get a debouncing click listener,
 * and every one of them calls the same target.onViewClicked, so the activity must tell them apart
 * by view id. The views that have listeners are also kept in fields here. unbind() then clears the
 * activity's fields and detaches those listeners, and it may run only once per binding.
 */
package com.fenvilia.wisdomstation.activity.buyTicket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvilia.wisdomstation.R;

public class AddPassenger12306Activity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind(); unbind() uses null here to detect a second call.
   */
  private AddPassenger12306Activity target;

  /**
   * Each *View field holds a view that got a click listener, so that unbind() can remove that
   * listener later; views bound only as fields are not stored here.
   */
  private View tvRightView;

  private View llIdTypeView;

  private View llSexTypeView;

  private View llTravelersTypeView;

  private View llSchoolProvinceView;

  private View llSchoolView;

  private View llSchoolSystemView;

  private View llSchoolStartYearView;

  private View llDiscountStartView;

  private View llDiscountEndView;

  /**
   * The back arrow is bound only for its click and has no matching field on the activity, so this
   * reference is the binding's only handle on it.
   */
  private View ivBackView;

  @UiThread
  public AddPassenger12306Activity_ViewBinding(AddPassenger12306Activity target) {
    // Uses the window's decor view as the search root, so it must run after the activity has
    // called setContentView; otherwise the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPassenger12306Activity_ViewBinding(final AddPassenger12306Activity target,
      View source) {
    // Stored first so that unbind() can clear the fields on the same activity that the lookups
    // below fill in.
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source, and castView throws if the view
    // is not of the given class; the quoted description names the field in that error message.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The description mentions both the field and the click method because this one view serves as
    // both.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    // Kept before the listener is attached, so that unbind() can reach the view after the
    // activity's field has been nulled.
    tvRightView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier click has been
    // re-enabled, so a fast double tap reaches onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The passed view lets onViewClicked switch on its id; all eleven listeners share this one
        // entry point.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_instructions, "field 'ivInstructions'");
    target.ivInstructions = Utils.castView(view, R.id.iv_instructions, "field 'ivInstructions'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ed_name, "field 'edName'");
    target.edName = Utils.castView(view, R.id.ed_name, "field 'edName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_id_type, "field 'tvIdType'");
    target.tvIdType = Utils.castView(view, R.id.tv_id_type, "field 'tvIdType'", TextView.class);
    // The id-type row follows the same pattern as tv_right: the field is assigned, the view is
    // kept, and the click goes to onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_id_type, "field 'llIdType' and method 'onViewClicked'");
    target.llIdType = Utils.castView(view, R.id.ll_id_type, "field 'llIdType'", LinearLayout.class);
    llIdTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_id_num, "field 'etIdNum'");
    target.etIdNum = Utils.castView(view, R.id.et_id_num, "field 'etIdNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_tel, "field 'etTel'");
    target.etTel = Utils.castView(view, R.id.et_tel, "field 'etTel'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_sex_type, "field 'tvSexType'");
    target.tvSexType = Utils.castView(view, R.id.tv_sex_type, "field 'tvSexType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sex_type, "field 'llSexType' and method 'onViewClicked'");
    target.llSexType = Utils.castView(view, R.id.ll_sex_type, "field 'llSexType'", LinearLayout.class);
    llSexTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_travelers_type, "field 'tvTravelersType'");
    target.tvTravelersType = Utils.castView(view, R.id.tv_travelers_type, "field 'tvTravelersType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_travelers_type, "field 'llTravelersType' and method 'onViewClicked'");
    target.llTravelersType = Utils.castView(view, R.id.ll_travelers_type, "field 'llTravelersType'", LinearLayout.class);
    llTravelersTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_school_province, "field 'tvSchoolProvince'");
    target.tvSchoolProvince = Utils.castView(view, R.id.tv_school_province, "field 'tvSchoolProvince'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_school_province, "field 'llSchoolProvince' and method 'onViewClicked'");
    target.llSchoolProvince = Utils.castView(view, R.id.ll_school_province, "field 'llSchoolProvince'", LinearLayout.class);
    llSchoolProvinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_school, "field 'tvSchool'");
    target.tvSchool = Utils.castView(view, R.id.tv_school, "field 'tvSchool'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_school, "field 'llSchool' and method 'onViewClicked'");
    target.llSchool = Utils.castView(view, R.id.ll_school, "field 'llSchool'", LinearLayout.class);
    llSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The student id, school system and start year views are all looked up as required, so the
    // layout must contain them even when the student section is not in use.
    view = Utils.findRequiredView(source, R.id.et_stu_id, "field 'etStuId'");
    target.etStuId = Utils.castView(view, R.id.et_stu_id, "field 'etStuId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_school_system, "field 'tvSchoolSystem'");
    target.tvSchoolSystem = Utils.castView(view, R.id.tv_school_system, "field 'tvSchoolSystem'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_school_system, "field 'llSchoolSystem' and method 'onViewClicked'");
    target.llSchoolSystem = Utils.castView(view, R.id.ll_school_system, "field 'llSchoolSystem'", LinearLayout.class);
    llSchoolSystemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_school_start_year, "field 'tvSchoolStartYear'");
    target.tvSchoolStartYear = Utils.castView(view, R.id.tv_school_start_year, "field 'tvSchoolStartYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_school_start_year, "field 'llSchoolStartYear' and method 'onViewClicked'");
    target.llSchoolStartYear = Utils.castView(view, R.id.ll_school_start_year, "field 'llSchoolStartYear'", LinearLayout.class);
    llSchoolStartYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_discount_num, "field 'etDiscountNum'");
    target.etDiscountNum = Utils.castView(view, R.id.et_discount_num, "field 'etDiscountNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_discount_start, "field 'tvDiscountStart'");
    target.tvDiscountStart = Utils.castView(view, R.id.tv_discount_start, "field 'tvDiscountStart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_discount_start, "field 'llDiscountStart' and method 'onViewClicked'");
    target.llDiscountStart = Utils.castView(view, R.id.ll_discount_start, "field 'llDiscountStart'", LinearLayout.class);
    llDiscountStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discount_end, "field 'tvDiscountEnd'");
    target.tvDiscountEnd = Utils.castView(view, R.id.tv_discount_end, "field 'tvDiscountEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_discount_end, "field 'llDiscountEnd' and method 'onViewClicked'");
    target.llDiscountEnd = Utils.castView(view, R.id.ll_discount_end, "field 'llDiscountEnd'", LinearLayout.class);
    llDiscountEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llStudent is bound as a field only and gets no click, so the activity can treat the student
    // rows as one group through it.
    view = Utils.findRequiredView(source, R.id.ll_student, "field 'llStudent'");
    target.llStudent = Utils.castView(view, R.id.ll_student, "field 'llStudent'", LinearLayout.class);
    // Only the click is bound here, so no castView is needed; any view type is accepted.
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
    // The target is copied to a local and the field is nulled before any clearing, so a second
    // unbind() call finds null and throws instead of clearing twice.
    AddPassenger12306Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding views after unbind; any use of
    // these fields afterward gets a NullPointerException.
    target.tvTitle = null;
    target.tvRight = null;
    target.ivInstructions = null;
    target.edName = null;
    target.tvIdType = null;
    target.llIdType = null;
    target.etIdNum = null;
    target.etTel = null;
    target.tvSexType = null;
    target.llSexType = null;
    target.tvTravelersType = null;
    target.llTravelersType = null;
    target.tvSchoolProvince = null;
    target.llSchoolProvince = null;
    target.tvSchool = null;
    target.llSchool = null;
    target.etStuId = null;
    target.tvSchoolSystem = null;
    target.llSchoolSystem = null;
    target.tvSchoolStartYear = null;
    target.llSchoolStartYear = null;
    target.etDiscountNum = null;
    target.tvDiscountStart = null;
    target.llDiscountStart = null;
    target.tvDiscountEnd = null;
    target.llDiscountEnd = null;
    target.llStudent = null;

    // Removing each listener drops the anonymous class that captures target, so the view tree no
    // longer references the activity through its click handlers.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    llIdTypeView.setOnClickListener(null);
    llIdTypeView = null;
    llSexTypeView.setOnClickListener(null);
    llSexTypeView = null;
    llTravelersTypeView.setOnClickListener(null);
    llTravelersTypeView = null;
    llSchoolProvinceView.setOnClickListener(null);
    llSchoolProvinceView = null;
    llSchoolView.setOnClickListener(null);
    llSchoolView = null;
    llSchoolSystemView.setOnClickListener(null);
    llSchoolSystemView = null;
    llSchoolStartYearView.setOnClickListener(null);
    llSchoolStartYearView = null;
    llDiscountStartView.setOnClickListener(null);
    llDiscountStartView = null;
    llDiscountEndView.setOnClickListener(null);
    llDiscountEndView = null;
    // The back arrow's listener is removed too, even though the activity has no field for it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
