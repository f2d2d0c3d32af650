/*
 * Connects CollectActivity's layout to its fields and click handler. Each bound view is looked up
 * by id and cast to its field type. The retry panel and the filter button both forward taps to
 * click through ButterKnife's debouncing listener, which drops rapid repeated clicks.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class CollectActivity$$ViewBinder<T extends CollectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    // One lookup serves both the refresh field and its click listener.
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'click'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nocontent, "field 'nocontent'");
    target.nocontent = finder.castView(view, R.id.nocontent, "field 'nocontent'");
    view = finder.findRequiredView(source, R.id.right_tab, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Clears only the view fields; the click listeners stay on the views, and the activity's other
   * state is left as it is.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToLoadView = null;
    target.refresh = null;
    target.nocontent = null;
  }
}
