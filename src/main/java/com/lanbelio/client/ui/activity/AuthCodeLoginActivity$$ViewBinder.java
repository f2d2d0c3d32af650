/*
 * Binds the views of AuthCodeLoginActivity by id for ButterKnife: bind looks up each required view
 * in the source and casts it to its field's type, and unbind nulls the same fields.
 * findRequiredView carries the field name in its message, so a layout missing any of these ids
 * fails at binding time.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class AuthCodeLoginActivity$$ViewBinder<T extends AuthCodeLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * btnV and loginFrameV are plain View fields, so they are assigned without a cast; the others go
   * through castView, which checks the view against the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (TextView) finder.castView(view, R.id.back, "field 'back'");
    view = (View) finder.findRequiredView(source, R.id.authorizationCode, "field 'authorizationCodeET'");
    target.authorizationCodeET = (EditText) finder.castView(view, R.id.authorizationCode, "field 'authorizationCodeET'");
    view = (View) finder.findRequiredView(source, R.id.btn, "field 'btnV'");
    target.btnV = view;
    view = (View) finder.findRequiredView(source, R.id.loginFrame, "field 'loginFrameV'");
    target.loginFrameV = view;
    view = (View) finder.findRequiredView(source, R.id.phone, "field 'phoneTV'");
    target.phoneTV = (TextView) finder.castView(view, R.id.phone, "field 'phoneTV'");
    view = (View) finder.findRequiredView(source, R.id.apply, "field 'apply'");
    target.apply = (TextView) finder.castView(view, R.id.apply, "field 'apply'");
    view = (View) finder.findRequiredView(source, R.id.phone_login, "field 'phoneLogin'");
    target.phoneLogin = (TextView) finder.castView(view, R.id.phone_login, "field 'phoneLogin'");
    view = (View) finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (RelativeLayout) finder.castView(view, R.id.layout, "field 'layout'");
  }

  /**
   * Clears every bound field so the activity stops holding its views; none of them can be used
   * after this.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.authorizationCodeET = null;
    target.btnV = null;
    target.loginFrameV = null;
    target.phoneTV = null;
    target.apply = null;
    target.phoneLogin = null;
    target.layout = null;
  }
}
