/*
 * Finds the header row's icon, name text and clickable container by id and stores them on the
 * holder, casting the first two to their field types. unbind sets all three fields back to null.
 */
package com.lanbelio.client.contacts.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.RoundImageView;

public class HintUserFunTionAdapter$HeadHolder$$ViewBinder<T extends HintUserFunTionAdapter.HeadHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contact_user_icon_iv, "field 'contact_user_icon_iv'");
    target.contact_user_icon_iv = finder.castView(view, R.id.contact_user_icon_iv, "field 'contact_user_icon_iv'");
    view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userName = finder.castView(view, R.id.userName, "field 'userName'");
    // content is stored uncast as a View; the header holder hangs its click listener on it.
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = view;
  }

  @Override
  public void unbind(T target) {
    target.contact_user_icon_iv = null;
    target.userName = null;
    target.content = null;
  }
}
