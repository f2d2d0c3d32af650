/*
 * Connects SettingActivity's annotated fields to views found in the source and routes their
 * clicks. bind looks up each id with findRequiredView, casts the result into the matching field,
 * and gives the five clickable ids a DebouncingOnClickListener that forwards to target.onclick,
 * which then switches on the view id. cache_ll and downqrcode_ll get only a listener and no field.
 * unbind nulls the eight fields.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error that ButterKnife raises when the id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.cache_num, "field 'cache_num'");
    target.cache_num = finder.castView(view, R.id.cache_num, "field 'cache_num'");
    view = finder.findRequiredView(source, R.id.version_code, "field 'version_code'");
    target.version_code = finder.castView(view, R.id.version_code, "field 'version_code'");
    view = finder.findRequiredView(source, R.id.login_out, "field 'login_out' and method 'onclick'");
    target.login_out = finder.castView(view, R.id.login_out, "field 'login_out'");
    // The debouncing wrapper stops a quick double tap from running onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_new, "field 'iconNew'");
    target.iconNew = finder.castView(view, R.id.icon_new, "field 'iconNew'");
    view = finder.findRequiredView(source, R.id.version_tip, "field 'versionTip'");
    target.versionTip = finder.castView(view, R.id.version_tip, "field 'versionTip'");
    view = finder.findRequiredView(source, R.id.arrow_icon, "field 'arrowIcon'");
    target.arrowIcon = finder.castView(view, R.id.arrow_icon, "field 'arrowIcon'");
    view = finder.findRequiredView(source, R.id.update_layout, "field 'updateLayout' and method 'onclick'");
    target.updateLayout = finder.castView(view, R.id.update_layout, "field 'updateLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feature_layout, "field 'featureLayout' and method 'onclick'");
    target.featureLayout = finder.castView(view, R.id.feature_layout, "field 'featureLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cache_ll, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.downqrcode_ll, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to their views.
    target.cache_num = null;
    target.version_code = null;
    target.login_out = null;
    target.iconNew = null;
    target.versionTip = null;
    target.arrowIcon = null;
    target.updateLayout = null;
    target.featureLayout = null;
  }
}
