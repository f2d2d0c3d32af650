/*
 * Connects the twelve @Bind fields of LoginNextActivity to views from its layout. bind fetches
 * each required view by id from source, using the quoted field name in the error if a view is
 * missing, then casts it to the field's type and stores it on target. Field names need not match
 * ids, as with nameET taken from R.id.name. unbind nulls the same twelve fields, so any field
 * added to bind must also be cleared there to keep the activity from holding views after
 * unbinding.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class LoginNextActivity$$ViewBinder<T extends LoginNextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The id and the field name differ here, so the quoted string keeps the field name so errors
    // point at nameET.
    view = finder.findRequiredView(source, R.id.name, "field 'nameET'");
    target.nameET = finder.castView(view, R.id.name, "field 'nameET'");
    view = finder.findRequiredView(source, R.id.icon_student, "field 'iconStudent'");
    target.iconStudent = finder.castView(view, R.id.icon_student, "field 'iconStudent'");
    view = finder.findRequiredView(source, R.id.select_student, "field 'selectStudent'");
    target.selectStudent = finder.castView(view, R.id.select_student, "field 'selectStudent'");
    view = finder.findRequiredView(source, R.id.student, "field 'student'");
    target.student = finder.castView(view, R.id.student, "field 'student'");
    view = finder.findRequiredView(source, R.id.icon_parent, "field 'iconParent'");
    target.iconParent = finder.castView(view, R.id.icon_parent, "field 'iconParent'");
    view = finder.findRequiredView(source, R.id.select_parent, "field 'selectParent'");
    target.selectParent = finder.castView(view, R.id.select_parent, "field 'selectParent'");
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.role_layout, "field 'roleLayout'");
    target.roleLayout = finder.castView(view, R.id.role_layout, "field 'roleLayout'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view = finder.findRequiredView(source, R.id.student_tip, "field 'studentTip'");
    target.studentTip = finder.castView(view, R.id.student_tip, "field 'studentTip'");
    view = finder.findRequiredView(source, R.id.parent_tip, "field 'parentTip'");
    target.parentTip = finder.castView(view, R.id.parent_tip, "field 'parentTip'");
  }

  /**
   * Mirror of bind: once it runs every bound field is null, so LoginNextActivity code must not
   * touch these views after unbinding.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.nameET = null;
    target.iconStudent = null;
    target.selectStudent = null;
    target.student = null;
    target.iconParent = null;
    target.selectParent = null;
    target.parent = null;
    target.roleLayout = null;
    target.confirm = null;
    target.studentTip = null;
    target.parentTip = null;
  }
}
