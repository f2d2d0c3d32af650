/*
 * Binds the rb_class_group view of a ClassGroupViewHolder into its checkBox field through
 * findRequiredView, and sets that field back to null on unbind.
 */
package com.lanbelio.client.im.adapter;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ClassGroupAdapter$ClassGroupViewHolder$$ViewBinder<T extends ClassGroupAdapter.ClassGroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_class_group, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.rb_class_group, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
  }
}
