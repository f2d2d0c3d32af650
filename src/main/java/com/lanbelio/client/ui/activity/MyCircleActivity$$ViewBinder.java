/*
 * Wires the six @Bind fields of MyCircleActivity to their views by id; findRequiredView fails when
 * a view is missing from the layout, and unbind clears the fields again.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.CircleCommentInput;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class MyCircleActivity$$ViewBinder<T extends MyCircleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is cast to its field's type; tab_bar is a plain View, so it is assigned without a
   * cast.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'list'");
    target.list = finder.castView(view, R.id.recyclerView, "field 'list'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    view = finder.findRequiredView(source, R.id.input_view, "field 'input'");
    target.input = finder.castView(view, R.id.input_view, "field 'input'");
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = finder.castView(view, R.id.bodyLayout, "field 'bodyLayout'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tab_bar'");
    target.tab_bar = view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  /**
   * Drops every bound reference so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.list = null;
    target.swipeToLoadView = null;
    target.input = null;
    target.bodyLayout = null;
    target.tab_bar = null;
    target.webView = null;
  }
}
