/*
 * Connects TeacherHeaderLayout.LayoutViewHolder's five annotated fields to their views by id, and
 * gives each view a debouncing click listener that calls onClickEvent with the tapped view.
 * ButterKnife.bind(this, view) in the holder's constructor locates this class by name and calls
 * bind. unbind clears the same five fields.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class TeacherHeaderLayout$LayoutViewHolder$$ViewBinder<T extends com.lanbelio.client.contacts.adapters.items.TeacherHeaderLayout.LayoutViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is missing from the inflated layout. The
    // description string names the field and method in that error.
    view = finder.findRequiredView(source, R.id.btn_contact_teacher, "field 'contact_teacher_btn' and method 'onClickEvent'");
    // castView converts the view to the field's declared type, here LinearLayout, and reports the
    // same description if the types do not match.
    target.contact_teacher_btn = finder.castView(view, R.id.btn_contact_teacher, "field 'contact_teacher_btn'");
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a double tap
    // opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_contact_student, "field 'contact_student_btn' and method 'onClickEvent'");
    target.contact_student_btn = finder.castView(view, R.id.btn_contact_student, "field 'contact_student_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_contact_parent, "field 'contact_parent_btn' and method 'onClickEvent'");
    target.contact_parent_btn = finder.castView(view, R.id.btn_contact_parent, "field 'contact_parent_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_contact_group, "field 'contact_group_btn' and method 'onClickEvent'");
    target.contact_group_btn = finder.castView(view, R.id.btn_contact_group, "field 'contact_group_btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // The search control is a RelativeLayout. It is bound the same way and goes through the same
    // onClickEvent dispatch.
    view = finder.findRequiredView(source, R.id.yi_letter_search, "field 'yi_letter_search' and method 'onClickEvent'");
    target.yi_letter_search = finder.castView(view, R.id.yi_letter_search, "field 'yi_letter_search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set during bind stay attached to
   * the views.
   */
  @Override public void unbind(T target) {
    target.contact_teacher_btn = null;
    target.contact_student_btn = null;
    target.contact_parent_btn = null;
    target.contact_group_btn = null;
    target.yi_letter_search = null;
  }
}
