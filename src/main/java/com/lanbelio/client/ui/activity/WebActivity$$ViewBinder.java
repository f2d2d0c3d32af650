/*
 * Connects WebActivity's layout to its fields and its click handler. bind looks up each view by id
 * in the source and assigns it to the target. It also attaches a debounced listener that forwards
 * taps on the right-hand text button to handleOnClick. unbind clears the three view fields.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class WebActivity$$ViewBinder<T extends com.lanbelio.client.ui.activity.WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so binding
    // fails at the first missing view.
    view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, R.id.progressbar, "field 'mProgressbar'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = view;
    view = finder.findRequiredView(source, R.id.rightOperatorTv, "method 'handleOnClick'");
    // DebouncingOnClickListener drops rapid repeat taps before doClick runs. unbind does not
    // remove this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.handleOnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mProgressbar = null;
    target.mWebView = null;
    target.appBarLayout = null;
  }
}
