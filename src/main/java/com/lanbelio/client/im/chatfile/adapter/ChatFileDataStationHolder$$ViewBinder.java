/*
 * Sets the station holder's single image field from the iv_local_station view, failing if that
 * view is absent or not an ImageView, and clears it on unbind.
 */
package com.lanbelio.client.im.chatfile.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ChatFileDataStationHolder$$ViewBinder<T extends ChatFileDataStationHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_local_station, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.iv_local_station, "field 'mImageView'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
  }
}
