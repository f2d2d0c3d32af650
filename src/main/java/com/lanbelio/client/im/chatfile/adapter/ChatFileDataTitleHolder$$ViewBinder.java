/*
 * Sets the title holder's text view from tv_title, failing with the quoted field name if it is
 * absent or the wrong type, and clears it on unbind.
 */
package com.lanbelio.client.im.chatfile.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ChatFileDataTitleHolder$$ViewBinder<T extends ChatFileDataTitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
  }
}
