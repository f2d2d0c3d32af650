/*
 * Connects MeFragment's view fields and tap handler to its layout. bind looks up each id in
 * source, stores nine views in the fragment's fields, and sends taps on four views (avatar, leave,
 * change_ll and set_ll) to the fragment's click method. unbind sets those nine fields back to
 * null, so the fragment keeps no views once its view is gone.
 */
package com.lanbelio.client.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class MeFragment$$ViewBinder<T extends com.lanbelio.client.ui.fragment.MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, with the given description in its message, when the id is not in
    // source, so every id here must exist in the layout. DebouncingOnClickListener keeps quick
    // repeated taps from calling click more than once.
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'icon' and method 'click'");
    target.icon = finder.castView(view, R.id.icon_iv, "field 'icon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.name_tv, "field 'name_tv'");
    target.name_tv = finder.castView(view, R.id.name_tv, "field 'name_tv'");
    view = finder.findRequiredView(source, R.id.des_tv, "field 'des_tv'");
    target.des_tv = finder.castView(view, R.id.des_tv, "field 'des_tv'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.type_icon, "field 'type_icon'");
    target.type_icon = finder.castView(view, R.id.type_icon, "field 'type_icon'");
    view = finder.findRequiredView(source, R.id.activate_icon, "field 'activate_icon'");
    target.activate_icon = finder.castView(view, R.id.activate_icon, "field 'activate_icon'");
    view = finder.findRequiredView(source, R.id.leave, "field 'leave' and method 'click'");
    target.leave = finder.castView(view, R.id.leave, "field 'leave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_new, "field 'iconNew'");
    target.iconNew = finder.castView(view, R.id.icon_new, "field 'iconNew'");
    view = finder.findRequiredView(source, R.id.version_tip, "field 'versionTip'");
    target.versionTip = finder.castView(view, R.id.version_tip, "field 'versionTip'");
    // change_ll and set_ll only get a listener, because the fragment has no field for them, so
    // unbind has nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.change_ll, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_ll, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the nine fields are cleared; the listeners set in bind stay on their views.
    target.icon = null;
    target.name_tv = null;
    target.des_tv = null;
    target.content = null;
    target.type_icon = null;
    target.activate_icon = null;
    target.leave = null;
    target.iconNew = null;
    target.versionTip = null;
  }
}
