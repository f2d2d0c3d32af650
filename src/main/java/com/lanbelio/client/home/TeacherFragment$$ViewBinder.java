/*
 * Attaches TeacherFragment's recyclerView and swipeToLoadView fields to the views found by id in
 * the source, and clears them again on unbind.
 */
package com.lanbelio.client.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class TeacherFragment$$ViewBinder<T extends TeacherFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without either id fails here instead of leaving a null
   * field; castView converts the found view to the field's type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
  }

  /**
   * Drops both view references so the fragment keeps no views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToLoadView = null;
  }
}
