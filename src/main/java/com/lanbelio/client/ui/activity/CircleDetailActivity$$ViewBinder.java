/*
 * Binds the five view fields of CircleDetailActivity by resource id: findRequiredView fails when a
 * view is missing, and castView converts it to the field's type; tab_bar is a plain View, so it
 * needs no cast.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class CircleDetailActivity$$ViewBinder<T extends com.lanbelio.client.ui.activity.CircleDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'list'");
    target.list = finder.castView(view, R.id.recyclerView, "field 'list'");
    view = finder.findRequiredView(source, R.id.input_view, "field 'input'");
    target.input = finder.castView(view, R.id.input_view, "field 'input'");
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = finder.castView(view, R.id.bodyLayout, "field 'bodyLayout'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tab_bar'");
    target.tab_bar = view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override
  public void unbind(T target) {
    target.list = null;
    target.input = null;
    target.bodyLayout = null;
    target.tab_bar = null;
    target.webView = null;
  }
}
