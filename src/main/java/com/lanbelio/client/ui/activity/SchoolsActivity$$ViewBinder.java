/*
 * Connects SchoolsActivity's two ListViews and two NetNotViews to the views with matching ids when
 * bind is called, and sets them back to null in unbind.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.widget.NetNotView;

public class SchoolsActivity$$ViewBinder<T extends SchoolsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from source, and castView converts each view to
   * its ListView or NetNotView field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addressListView, "field 'addressListView'");
    target.addressListView = finder.castView(view, R.id.addressListView, "field 'addressListView'");
    view = finder.findRequiredView(source, R.id.schoolsListView, "field 'schoolsListView'");
    target.schoolsListView = finder.castView(view, R.id.schoolsListView, "field 'schoolsListView'");
    view = finder.findRequiredView(source, R.id.net_not_view, "field 'netNotView'");
    target.netNotView = finder.castView(view, R.id.net_not_view, "field 'netNotView'");
    view = finder.findRequiredView(source, R.id.right_net_not_view, "field 'rightNetNotView'");
    target.rightNetNotView = finder.castView(view, R.id.right_net_not_view, "field 'rightNetNotView'");
  }

  /**
   * Releases all four view references held by the target.
   */
  @Override public void unbind(T target) {
    target.addressListView = null;
    target.schoolsListView = null;
    target.netNotView = null;
    target.rightNetNotView = null;
  }
}
