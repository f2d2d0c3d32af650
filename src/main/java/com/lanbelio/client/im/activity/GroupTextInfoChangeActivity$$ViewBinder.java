/*
 * Connects GroupTextInfoChangeActivity to its layout: bind() finds each required view by id, casts
 * it into the matching field and sends clicks on right_tab to click(); unbind() clears the three
 * view fields.
 */
package com.lanbelio.client.im.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class GroupTextInfoChangeActivity$$ViewBinder<T extends GroupTextInfoChangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_et, "field 'edit_et'");
    target.edit_et = finder.castView(view, R.id.edit_et, "field 'edit_et'");
    view = finder.findRequiredView(source, R.id.ll_change_name, "field 'll_change_name'");
    target.ll_change_name = finder.castView(view, R.id.ll_change_name, "field 'll_change_name'");
    view = finder.findRequiredView(source, R.id.gonggao, "field 'gonggao'");
    target.gonggao = finder.castView(view, R.id.gonggao, "field 'gonggao'");
    // DebouncingOnClickListener ignores a click that comes too soon after the one before, so a
    // quick double tap reaches click() once.
    view = finder.findRequiredView(source, R.id.right_tab, "method 'click'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.edit_et = null;
    target.ll_change_name = null;
    target.gonggao = null;
  }
}
