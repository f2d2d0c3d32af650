/*
 * Connects the four views used by ApproverActivity to its matching fields by view id. bind looks
 * each view up and casts it, and unbind sets the same fields back to null. ButterKnife's
 * findRequiredView throws when an id is not in the layout, so every one of these ids must exist in
 * the layout.
 */
package com.lanbelio.client.contacts.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ApproverActivity$$ViewBinder<T extends ApproverActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_head_icon, "field 'headerIcon'");
    target.headerIcon = finder.castView(view, R.id.rl_head_icon, "field 'headerIcon'");
    view = finder.findRequiredView(source, R.id.rl_approver, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rl_approver, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.et_approver, "field 'search'");
    target.search = finder.castView(view, R.id.et_approver, "field 'search'");
    view = finder.findRequiredView(source, R.id.right_tab, "field 'rightTab'");
    target.rightTab = finder.castView(view, R.id.right_tab, "field 'rightTab'");
  }

  /**
   * Clears the view fields so the activity no longer holds those views.
   */
  @Override public void unbind(T target) {
    target.headerIcon = null;
    target.mRecyclerView = null;
    target.search = null;
    target.rightTab = null;
  }
}
