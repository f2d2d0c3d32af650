/*
 * Binds the view with id iv_contact_user_icon, cast to RoundImageView, and the view with id
 * view_contact_user_icon into an ApproverViewHolder's two fields. unbind clears both fields.
 * findRequiredView reports an error when either id is missing.
 */
package com.lanbelio.client.contacts.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.RoundImageView;

public class ApproverIconAdapter$ApproverViewHolder$$ViewBinder<T extends com.lanbelio.client.contacts.adapters.ApproverIconAdapter.ApproverViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_contact_user_icon, "field 'roundImageView'");
    target.roundImageView = (RoundImageView) finder.castView(view, R.id.iv_contact_user_icon, "field 'roundImageView'");
    view = finder.findRequiredView(source, R.id.view_contact_user_icon, "field 'view'");
    target.view = view;
  }

  @Override
  public void unbind(T target) {
    target.roundImageView = null;
    target.view = null;
  }
}
