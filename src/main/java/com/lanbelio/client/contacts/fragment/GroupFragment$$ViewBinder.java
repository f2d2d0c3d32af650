/*
 * Looks up the recyclerView and nodata views of a GroupFragment in the given source and assigns
 * them to its fields, failing through findRequiredView if either id is absent. unbind sets both
 * fields back to null, so the fragment no longer holds those views.
 */
package com.lanbelio.client.contacts.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class GroupFragment$$ViewBinder<T extends com.lanbelio.client.contacts.fragment.GroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    target.nodata = finder.castView(view, R.id.nodata, "field 'nodata'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.nodata = null;
  }
}
