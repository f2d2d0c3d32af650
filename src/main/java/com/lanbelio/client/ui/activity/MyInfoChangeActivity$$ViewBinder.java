/*
 * Generated Butter Knife binder that finds the edit box and the counter in the activity's view and
 * assigns them to its fields. It also wires both back_ll and right_tab to the activity's click
 * method.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;

import com.lanbelio.client.R;

// Generated code from Butter Knife. Do not modify!
public class MyInfoChangeActivity$$ViewBinder<T extends com.lanbelio.client.ui.activity.MyInfoChangeActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_et, "field 'edit_et'");
    target.edit_et = finder.castView(view, R.id.edit_et, "field 'edit_et'");
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    // Both buttons use DebouncingOnClickListener, which drops rapid repeat taps, so one press of
    // right_tab starts one request.
    view = finder.findRequiredView(source, R.id.back_ll, "method 'click'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right_tab, "method 'click'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.click(p0);
      }
    });
  }

  /**
   * unbind clears only the two view fields; the click listeners stay set on their views.
   */
  @Override public void unbind(T target) {
    target.edit_et = null;
    target.num = null;
  }
}
