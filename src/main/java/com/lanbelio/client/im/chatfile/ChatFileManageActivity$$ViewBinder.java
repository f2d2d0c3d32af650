/*
 * Connects the activity's time_hint, recyclerView and no_data fields to their layout views, and
 * nulls them again on unbind. Each lookup is required, so a missing or wrongly typed view raises
 * an error that names the quoted field.
 */
package com.lanbelio.client.im.chatfile;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ChatFileManageActivity$$ViewBinder<T extends ChatFileManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time_hint, "field 'time_hint'");
    target.time_hint = finder.castView(view, R.id.time_hint, "field 'time_hint'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'no_data'");
    target.no_data = finder.castView(view, R.id.no_data, "field 'no_data'");
  }

  @Override public void unbind(T target) {
    target.time_hint = null;
    target.recyclerView = null;
    target.no_data = null;
  }
}
