/*
 * Connects SchoolNewsActivity's four annotated view fields to the views with matching ids when
 * bind is called, and sets them back to null in unbind.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class SchoolNewsActivity$$ViewBinder<T extends SchoolNewsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from source, and castView converts the view to
   * the field's type; loadingData and nodata are plain Views, so they are assigned without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.loadingData, "field 'loadingData'");
    target.loadingData = view;
    view = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    target.nodata = view;
  }

  /**
   * Setting the fields to null releases the target's references to its views.
   */
  @Override public void unbind(T target) {
    target.swipeToLoadView = null;
    target.recyclerView = null;
    target.loadingData = null;
    target.nodata = null;
  }
}
