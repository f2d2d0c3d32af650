/*
 * Looks up the four views that DeleteGroupMemberActivity marks with @Bind by resource id, and
 * stores them in the activity's fields. findRequiredView fails when an id is missing from the
 * layout. castView converts the view to each field's type. The quoted field names only label the
 * error messages.
 */
package com.lanbelio.client.contacts.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class DeleteGroupMemberActivity$$ViewBinder<T extends DeleteGroupMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_head_icon, "field 'headerRecyclerView'");
    target.headerRecyclerView = finder.castView(view, R.id.rl_head_icon, "field 'headerRecyclerView'");
    view = finder.findRequiredView(source, R.id.right_tab, "field 'rightTab'");
    target.rightTab = finder.castView(view, R.id.right_tab, "field 'rightTab'");
    view = finder.findRequiredView(source, R.id.et_approver, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_approver, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.rl_mul_selected_contacts, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rl_mul_selected_contacts, "field 'recyclerView'");
  }

  /**
   * Sets the same four fields back to null, so the activity stops holding the views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.headerRecyclerView = null;
    target.rightTab = null;
    target.etSearch = null;
    target.recyclerView = null;
  }
}
