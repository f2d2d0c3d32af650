/*
 * Binds the recyclerView, swipeToLoadView and refresh fields of a ClassStudyDetailFragment to
 * views in the layout given as source, failing through findRequiredView when a view is missing,
 * and clears all three in unbind so no view stays referenced.
 */
package com.lanbelio.client.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ClassStudyDetailFragment$$ViewBinder<T extends ClassStudyDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    // refresh is a plain View field, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToLoadView = null;
    target.refresh = null;
  }
}
