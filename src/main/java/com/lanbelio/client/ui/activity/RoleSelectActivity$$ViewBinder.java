/*
 * Assigns RoleSelectActivity's student, parent and teacher fields from the layout and nulls them
 * on unbind. No click listeners are attached here. The activity sets them itself in
 * showRoleLayout, which needs these fields to be assigned already.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class RoleSelectActivity$$ViewBinder<T extends RoleSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of the three ids fails at bind time.
    view = finder.findRequiredView(source, R.id.student, "field 'student'");
    target.student = finder.castView(view, R.id.student, "field 'student'");
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.teacher, "field 'teacher'");
    target.teacher = finder.castView(view, R.id.teacher, "field 'teacher'");
  }

  @Override public void unbind(T target) {
    target.student = null;
    target.parent = null;
    target.teacher = null;
  }
}
