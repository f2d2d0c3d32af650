/*
 * Assigns SchoolGalleyActivity's four view fields from the layout and nulls them on unbind. Every
 * lookup is required, so a missing id fails at bind time.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanbelio.client.R;

public class SchoolGalleyActivity$$ViewBinder<T extends SchoolGalleyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // nodata and loadingData are declared as plain View, so the found view is stored as is without
    // castView. The refresh layout and recycler view are cast to their declared types.
    view = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    target.nodata = view;
    view = finder.findRequiredView(source, R.id.loadingData, "field 'loadingData'");
    target.loadingData = view;
  }

  @Override public void unbind(T target) {
    target.swipeToLoadView = null;
    target.recyclerView = null;
    target.nodata = null;
    target.loadingData = null;
  }
}
