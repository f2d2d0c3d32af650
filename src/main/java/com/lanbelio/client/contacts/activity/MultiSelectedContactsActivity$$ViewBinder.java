/*
 * Binds the four annotated view fields of MultiSelectedContactsActivity from its layout and clears
 * them again. bind looks up each id as a required view and casts it to the field's type; unbind
 * nulls the same fields.
 */
package com.lanbelio.client.contacts.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class MultiSelectedContactsActivity$$ViewBinder<T extends MultiSelectedContactsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The field name string is only used in the error raised when a required id is missing from the
   * layout.
   */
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
   * After this runs the activity's view fields are null and must not be used.
   */
  @Override public void unbind(T target) {
    target.headerRecyclerView = null;
    target.rightTab = null;
    target.etSearch = null;
    target.recyclerView = null;
  }
}
