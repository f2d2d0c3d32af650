/*
 * Connects IMClassGroupActivity to its layout: bind() finds each required view by id, casts it to
 * its field's type and assigns it, and unbind() sets the same six fields to null. No click
 * handlers are set here; the activity sets its own listeners in initEvents and through setTabBar.
 */
package com.lanbelio.client.im.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class IMClassGroupActivity$$ViewBinder<T extends IMClassGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is not in the layout, and
    // castView fails the same way if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.rg_class_group, "field 'classGroup'");
    target.classGroup = finder.castView(view, R.id.rg_class_group, "field 'classGroup'");
    view = finder.findRequiredView(source, R.id.rl_class_group, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rl_class_group, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rb_class_group_yes, "field 'radioYes'");
    target.radioYes = finder.castView(view, R.id.rb_class_group_yes, "field 'radioYes'");
    view = finder.findRequiredView(source, R.id.rb_class_group_no, "field 'radioNo'");
    target.radioNo = finder.castView(view, R.id.rb_class_group_no, "field 'radioNo'");
    view = finder.findRequiredView(source, R.id.ll_class_belong_school, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.ll_class_belong_school, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.sb_class_group, "field 'switchButton'");
    target.switchButton = finder.castView(view, R.id.sb_class_group, "field 'switchButton'");
  }

  /**
   * Drops the activity's references to the views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.classGroup = null;
    target.mRecyclerView = null;
    target.radioYes = null;
    target.radioNo = null;
    target.linearLayout = null;
    target.switchButton = null;
  }
}
