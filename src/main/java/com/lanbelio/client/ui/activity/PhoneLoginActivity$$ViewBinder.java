/*
 * Butter Knife binder that finds each of the activity's seven views by id and stores it in the
 * matching field. bind must run before the activity touches those fields, and unbind clears them
 * again.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class PhoneLoginActivity$$ViewBinder<T extends PhoneLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from the inflated layout; the field name passed
   * in is used in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.number = (EditText) finder.castView(view, R.id.number, "field 'number'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = (EditText) finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
    target.confirm = (TextView) finder.castView(view, R.id.confirm, "field 'confirm'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = (TextView) finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (TextView) finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (RelativeLayout) finder.castView(view, R.id.layout, "field 'layout'");
  }

  /**
   * Nulling the fields stops the activity from referencing the views after teardown, so the fields
   * are not usable afterwards.
   */
  @Override public void unbind(T target) {
    target.number = null;
    target.textView = null;
    target.code = null;
    target.confirm = null;
    target.phone = null;
    target.back = null;
    target.layout = null;
  }
}
