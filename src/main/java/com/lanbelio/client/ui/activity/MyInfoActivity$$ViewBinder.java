/*
 * Connects MyInfoActivity's annotated fields and click method to the inflated views through
 * ButterKnife. bind looks up each id with finder.findRequiredView, casts it where the field is a
 * TextView or ImageView, and stores it on the target. For every id that MyInfoActivity lists in
 * @OnClick, bind also installs a DebouncingOnClickListener that forwards to target.click. unbind
 * clears the same fields afterwards. Field names and ids here must stay in step with the
 * annotations in MyInfoActivity: a field renamed there no longer compiles here, and an id dropped
 * from the layout fails at bind time.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

/**
 * The type parameter lets the binder serve MyInfoActivity or a subclass. It writes the fields
 * directly, which is why they are package-private rather than private in the activity.
 */
public class MyInfoActivity$$ViewBinder<T extends com.lanbelio.client.ui.activity.MyInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for views. findRequiredView throws with the given
   * description when an id is absent, so every id below must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView checks the found view against the field's declared type; the plain View fields
    // further down are stored without a cast.
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'icon_iv'");
    target.icon_iv = finder.castView(view, R.id.icon_iv, "field 'icon_iv'");
    view = finder.findRequiredView(source, R.id.signature_tv, "field 'signature_tv'");
    target.signature_tv = finder.castView(view, R.id.signature_tv, "field 'signature_tv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'name_tv'");
    target.name_tv = finder.castView(view, R.id.name_tv, "field 'name_tv'");
    view = finder.findRequiredView(source, R.id.sex_tv, "field 'sex_tv'");
    target.sex_tv = finder.castView(view, R.id.sex_tv, "field 'sex_tv'");
    view = finder.findRequiredView(source, R.id.home_location_tv, "field 'home_location_tv'");
    target.home_location_tv = finder.castView(view, R.id.home_location_tv, "field 'home_location_tv'");
    view = finder.findRequiredView(source, R.id.high_school_tv, "field 'high_school_tv'");
    target.high_school_tv = finder.castView(view, R.id.high_school_tv, "field 'high_school_tv'");
    view = finder.findRequiredView(source, R.id.college_year_tv, "field 'college_year_tv'");
    target.college_year_tv = finder.castView(view, R.id.college_year_tv, "field 'college_year_tv'");
    view = finder.findRequiredView(source, R.id.phone_tv, "field 'phone_tv'");
    target.phone_tv = finder.castView(view, R.id.phone_tv, "field 'phone_tv'");
    view = finder.findRequiredView(source, R.id.studio_tv, "field 'studio_tv'");
    target.studio_tv = finder.castView(view, R.id.studio_tv, "field 'studio_tv'");
    view = finder.findRequiredView(source, R.id.campus_tv, "field 'campus_tv'");
    target.campus_tv = finder.castView(view, R.id.campus_tv, "field 'campus_tv'");
    view = finder.findRequiredView(source, R.id.grade_tv, "field 'grade_tv'");
    target.grade_tv = finder.castView(view, R.id.grade_tv, "field 'grade_tv'");
    view = finder.findRequiredView(source, R.id.status_tv, "field 'status_tv'");
    target.status_tv = finder.castView(view, R.id.status_tv, "field 'status_tv'");
    view = finder.findRequiredView(source, R.id.high_school_ll_line, "field 'high_school_ll_line'");
    target.high_school_ll_line = view;
    view = finder.findRequiredView(source, R.id.college_year_ll_line, "field 'college_year_ll_line'");
    target.college_year_ll_line = view;
    // The description names both a field and a method because this row is stored on the activity
    // and is also a click target.
    view = finder.findRequiredView(source, R.id.high_school_ll, "field 'high_school_ll' and method 'click'");
    target.high_school_ll = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap starts one screen, not two. The view is passed on so click
    // can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.college_year_ll, "field 'college_year_ll' and method 'click'");
    target.college_year_ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.campus_tv_iv, "field 'campus_tv_iv'");
    target.campus_tv_iv = view;
    view = finder.findRequiredView(source, R.id.grade_tv_iv, "field 'grade_tv_iv'");
    target.grade_tv_iv = view;
    // Stored as a plain View because the activity only changes its visibility.
    view = finder.findRequiredView(source, R.id.name_iv, "field 'name_iv'");
    target.name_iv = view;
    view = finder.findRequiredView(source, R.id.home_location_ll_line, "field 'home_location_ll_line'");
    target.home_location_ll_line = view;
    view = finder.findRequiredView(source, R.id.home_location_ll, "field 'home_location_ll' and method 'click'");
    target.home_location_ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.teacher_school_ll, "field 'teacher_school_ll' and method 'click'");
    target.teacher_school_ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.teacher_school_tv, "field 'teacher_school_tv'");
    target.teacher_school_tv = finder.castView(view, R.id.teacher_school_tv, "field 'teacher_school_tv'");
    view = finder.findRequiredView(source, R.id.self_desc_ll, "field 'self_desc_ll' and method 'click'");
    target.self_desc_ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.self_desc_tv, "field 'self_desc_tv'");
    target.self_desc_tv = finder.castView(view, R.id.self_desc_tv, "field 'self_desc_tv'");
    view = finder.findRequiredView(source, R.id.status_level_ll_line, "field 'status_level_ll_line'");
    target.status_level_ll_line = view;
    // status_level_ll is stored but gets no listener, because it is not in the activity's @OnClick
    // list; tapping it does nothing.
    view = finder.findRequiredView(source, R.id.status_level_ll, "field 'status_level_ll'");
    target.status_level_ll = view;
    view = finder.findRequiredView(source, R.id.status_level_tv, "field 'status_level_tv'");
    target.status_level_tv = finder.castView(view, R.id.status_level_tv, "field 'status_level_tv'");
    view = finder.findRequiredView(source, R.id.status_role_tv, "field 'status_role_tv'");
    target.status_role_tv = finder.castView(view, R.id.status_role_tv, "field 'status_role_tv'");
    view = finder.findRequiredView(source, R.id.grade_ll_line, "field 'grade_ll_line'");
    target.grade_ll_line = view;
    view = finder.findRequiredView(source, R.id.grade_ll, "field 'grade_ll' and method 'click'");
    target.grade_ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.campus_ll_line, "field 'campus_ll_line'");
    target.campus_ll_line = view;
    view = finder.findRequiredView(source, R.id.campus_ll, "field 'campus_ll' and method 'click'");
    target.campus_ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // back_ll, name_ll, signature_ll, icon_ll, sex_ll and phone_ll have no field in the activity,
    // so they are only looked up to attach the click handler and are never stored.
    view = finder.findRequiredView(source, R.id.back_ll, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.name_ll, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signature_ll, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_ll, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sex_ll, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_ll, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Nulls every stored view field so the activity keeps no view references after unbinding. The
   * click listeners set in bind stay on the views, and the listener-only ids need no entry here.
   */
  @Override public void unbind(T target) {
    target.icon_iv = null;
    target.signature_tv = null;
    target.name_tv = null;
    target.sex_tv = null;
    target.home_location_tv = null;
    target.high_school_tv = null;
    target.college_year_tv = null;
    target.phone_tv = null;
    target.studio_tv = null;
    target.campus_tv = null;
    target.grade_tv = null;
    target.status_tv = null;
    target.high_school_ll_line = null;
    target.college_year_ll_line = null;
    target.high_school_ll = null;
    target.college_year_ll = null;
    target.campus_tv_iv = null;
    target.grade_tv_iv = null;
    target.name_iv = null;
    target.home_location_ll_line = null;
    target.home_location_ll = null;
    target.teacher_school_ll = null;
    target.teacher_school_tv = null;
    target.self_desc_ll = null;
    target.self_desc_tv = null;
    target.status_level_ll_line = null;
    target.status_level_ll = null;
    target.status_level_tv = null;
    target.status_role_tv = null;
    target.grade_ll_line = null;
    target.grade_ll = null;
    target.campus_ll_line = null;
    target.campus_ll = null;
  }
}
