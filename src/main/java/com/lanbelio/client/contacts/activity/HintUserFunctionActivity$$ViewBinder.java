/*
 * Fills the activity's search field and member list fields by looking up their views by resource
 * id in the given source, where a missing view fails the bind; unbind sets both fields back to
 * null.
 */
package com.lanbelio.client.contacts.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class HintUserFunctionActivity$$ViewBinder<T extends HintUserFunctionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_approver, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_approver, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.rl_mul_selected_contacts, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rl_mul_selected_contacts, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Drops the activity's references to both bound views.
    target.etSearch = null;
    target.recyclerView = null;
  }
}
