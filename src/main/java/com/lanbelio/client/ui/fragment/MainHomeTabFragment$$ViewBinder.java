/*
 * Connects the fragment's four view fields to views looked up by id in the inflated layout, and
 * clears them on unbind. Each lookup is required, so a layout missing one of these ids fails at
 * bind time with the quoted field name in the message.
 */
package com.lanbelio.client.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class MainHomeTabFragment$$ViewBinder<T extends MainHomeTabFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.centerTitleTv, "field 'centerTitleTv'");
    // castView casts the found View to the field's declared type, a TextView here and a
    // FrameLayout for content.
    target.centerTitleTv = finder.castView(view, R.id.centerTitleTv, "field 'centerTitleTv'");
    view = finder.findRequiredView(source, R.id.firstTabTv, "field 'firstTabTv'");
    target.firstTabTv = finder.castView(view, R.id.firstTabTv, "field 'firstTabTv'");
    view = finder.findRequiredView(source, R.id.secondTabTv, "field 'secondTabTv'");
    target.secondTabTv = finder.castView(view, R.id.secondTabTv, "field 'secondTabTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields keeps the fragment from holding views of a destroyed view hierarchy.
    target.centerTitleTv = null;
    target.firstTabTv = null;
    target.secondTabTv = null;
    target.content = null;
  }
}
