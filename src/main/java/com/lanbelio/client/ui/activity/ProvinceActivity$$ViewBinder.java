/*
 * Assigns ProvinceActivity's list and refresh fields from the layout and routes refresh clicks to
 * click(View). unbind clears both fields again.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class ProvinceActivity$$ViewBinder<T extends ProvinceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    // findRequiredView fails if the layout lacks this id, so the layout must contain both views.
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'click'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    // The debouncing listener ignores rapid repeat taps, so a quick double tap on refresh does not
    // start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.list = null;
    target.refresh = null;
  }
}
