/*
 * Binds CommonContactActivity's recyclerView and nodata fields to the views with those ids.
 * findRequiredView throws if either view is missing, and unbind sets both fields back to null.
 */
package com.lanbelio.client.contacts.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class CommonContactActivity$$ViewBinder<T extends CommonContactActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    target.nodata = finder.castView(view, R.id.nodata, "field 'nodata'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references stops the unbound activity from holding on to its views.
    target.recyclerView = null;
    target.nodata = null;
  }
}
