/*
 * Finds the round group icon and the selection overlay view in a merge-icon row by id and stores
 * them on the holder; unbind clears both fields.
 */
package com.lanbelio.client.contacts.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.RoundImageView;

public class MergeIconAdapter$MergeClassViewHolder$$ViewBinder<T extends MergeIconAdapter.MergeClassViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_contact_user_icon, "field 'roundImageView'");
    target.roundImageView = finder.castView(view, R.id.iv_contact_user_icon, "field 'roundImageView'");
    view = finder.findRequiredView(source, R.id.view_contact_user_icon, "field 'view'");
    target.view = view;
  }

  @Override
  public void unbind(T target) {
    target.roundImageView = null;
    target.view = null;
  }
}
