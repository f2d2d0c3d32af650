/*
 * Connects SchoolSearchActivity's five annotated view fields to the views with matching ids when
 * bind is called, and sets them back to null in unbind.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class SchoolSearchActivity$$ViewBinder<T extends SchoolSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must be present in source or findRequiredView fails. castView converts the view to the
   * field's EditText, TextView, RecyclerView or ProgressBar type; noDataLl is a plain View and is
   * assigned without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchEt, "field 'searchEt'");
    target.searchEt = finder.castView(view, R.id.searchEt, "field 'searchEt'");
    view = finder.findRequiredView(source, R.id.cancelTv, "field 'cancelTv'");
    target.cancelTv = finder.castView(view, R.id.cancelTv, "field 'cancelTv'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.noDataLl, "field 'noDataLl'");
    target.noDataLl = view;
  }

  /**
   * Releases all five view references held by the target.
   */
  @Override public void unbind(T target) {
    target.searchEt = null;
    target.cancelTv = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.noDataLl = null;
  }
}
