/*
 * Connects the three views that a ClassStudyFragment declares to the matching views of its
 * inflated layout. bind looks up each id in the source and casts it where the field type needs it.
 * unbind clears the same fields so the fragment keeps no views once its layout is released.
 */
package com.lanbelio.client.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class ClassStudyFragment$$ViewBinder<T extends ClassStudyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so if the layout lacks any of these ids, bind fails instead of
    // leaving a field null.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    // refresh is declared as a plain View, so it is assigned without a cast.
    target.refresh = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToLoadView = null;
    target.refresh = null;
  }
}
