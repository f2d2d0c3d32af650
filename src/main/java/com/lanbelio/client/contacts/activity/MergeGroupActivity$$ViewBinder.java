/*
 * Looks up the four views that MergeGroupActivity marks with @Bind by their ids, assigns them to
 * its fields, and clears them again on unbind.
 */
package com.lanbelio.client.contacts.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class MergeGroupActivity$$ViewBinder<T extends com.lanbelio.client.contacts.activity.MergeGroupActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is missing from the
   * layout, so a mismatch appears at bind time. castView then casts each view to its field's type.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_merge_head_icon, "field 'headerIcon'");
    target.headerIcon = finder.castView(view, R.id.rl_merge_head_icon, "field 'headerIcon'");
    view = finder.findRequiredView(source, R.id.rl_merge, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rl_merge, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.et_merge, "field 'search'");
    target.search = finder.castView(view, R.id.et_merge, "field 'search'");
    view = finder.findRequiredView(source, R.id.right_tab, "field 'rightTab'");
    target.rightTab = finder.castView(view, R.id.right_tab, "field 'rightTab'");
  }

  /**
   * Nulling the fields drops the view references so that they cannot be used after the views are
   * gone.
   */
  @Override public void unbind(T target) {
    target.headerIcon = null;
    target.mRecyclerView = null;
    target.search = null;
    target.rightTab = null;
  }
}
