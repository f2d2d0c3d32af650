/*
 * Binds UserOrGroupSearchActivity's view fields and its click handler to the views of its layout
 * through ButterKnife. bind looks up each view by id, and findRequiredView reports the description
 * string if one is missing. It stores five views in the activity's fields and routes clicks on
 * four ids to the single handleClick method. unbind later clears those five fields so the activity
 * no longer references its views.
 */
package com.lanbelio.client.courseware.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class UserOrGroupSearchActivity$$ViewBinder<T extends UserOrGroupSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // back_img is both a stored field and a click source, so one lookup feeds both the cast and
    // the listener.
    view = finder.findRequiredView(source, R.id.back_img, "field 'back_img' and method 'handleClick'");
    target.back_img = finder.castView(view, R.id.back_img, "field 'back_img'");
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap reaches
    // handleClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchText'");
    target.searchText = finder.castView(view, R.id.search_view, "field 'searchText'");
    view = finder.findRequiredView(source, R.id.search_type, "field 'search_type'");
    target.search_type = finder.castView(view, R.id.search_type, "field 'search_type'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'no_data'");
    target.no_data = finder.castView(view, R.id.no_data, "field 'no_data'");
    // tv_operation, search_user and search_group are click sources only: they get listeners but no
    // field, and handleClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_operation, "method 'handleClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_user, "method 'handleClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_group, "method 'handleClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.handleClick(p0);
        }
      });
  }

  /**
   * Only the fields assigned in bind are nulled here; the click listeners stay attached to the
   * views.
   */
  @Override
  public void unbind(T target) {
    target.back_img = null;
    target.searchText = null;
    target.search_type = null;
    target.recyclerView = null;
    target.no_data = null;
  }
}
