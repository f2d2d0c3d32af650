/*
 * Connects CollectSearchActivity's layout to its fields. Each view is found by id, failing if it
 * is absent, and cast to its field's type. The cancel text and the clear-input area both forward
 * taps to click through ButterKnife's debouncing listener, which ignores rapid repeat clicks.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class CollectSearchActivity$$ViewBinder<T extends CollectSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_et, "field 'search_et'");
    target.search_et = finder.castView(view, R.id.search_et, "field 'search_et'");
    view = finder.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'click'");
    target.cancle = finder.castView(view, R.id.cancle, "field 'cancle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search_his, "field 'search_his'");
    target.search_his = finder.castView(view, R.id.search_his, "field 'search_his'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    view = finder.findRequiredView(source, R.id.cancle_ll, "field 'cancle_ll' and method 'click'");
    target.cancle_ll = finder.castView(view, R.id.cancle_ll, "field 'cancle_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // refresh is bound only as a field and gets no click listener, so tapping the panel does
    // nothing.
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
  }

  /**
   * Nulls every bound field so the views are not held after unbinding; the listeners already set
   * on the views are not removed.
   */
  @Override public void unbind(T target) {
    target.search_et = null;
    target.cancle = null;
    target.search_his = null;
    target.recyclerView = null;
    target.swipeToLoadView = null;
    target.cancle_ll = null;
    target.refresh = null;
  }
}
