/*
 * Binds the recyclerView, swipeToLoadView and time fields of a StudyMoreActivity to their views by
 * id, requiring each view to exist, and clears them again on unbind.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class StudyMoreActivity$$ViewBinder<T extends StudyMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
  }

  /**
   * Nulling the fields drops the activity's references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToLoadView = null;
    target.time = null;
  }
}
