/*
 * Binds the four view fields of a MainHomeFragment to the views in its layout and clears them
 * again. bind looks up each id as a required view. It casts each view to its field's type, except
 * the header, which is stored as a plain View. unbind nulls the same four fields so the fragment
 * lets go of its views.
 */
package com.lanbelio.client.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class MainHomeFragment$$ViewBinder<T extends MainHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refreshView, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refreshView, "field 'refreshView'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'app_bar_layout'");
    target.app_bar_layout = finder.castView(view, R.id.app_bar_layout, "field 'app_bar_layout'");
    view = finder.findRequiredView(source, R.id.home_head, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.typeRecyclerView, "field 'typeRecyclerView'");
    target.typeRecyclerView = finder.castView(view, R.id.typeRecyclerView, "field 'typeRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.refreshView = null;
    target.app_bar_layout = null;
    target.headerView = null;
    target.typeRecyclerView = null;
  }
}
