/*
 * Assigns NewsFragment's recyclerView and swipeToLoadView from views found by id, and unbind sets
 * both back to null. A missing id makes findRequiredView throw an exception that names the field,
 * so the bound layout must hold both views.
 */
package com.lanbelio.client.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToLoadView = null;
  }
}
