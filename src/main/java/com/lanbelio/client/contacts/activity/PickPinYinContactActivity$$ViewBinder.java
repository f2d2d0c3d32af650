/*
 * Wires the activity's nodata image field to the layout view with id nodata in bind, where
 * findRequiredView reports a missing view as an error, and sets that field back to null in unbind.
 */
package com.lanbelio.client.contacts.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class PickPinYinContactActivity$$ViewBinder<T extends com.lanbelio.client.contacts.activity.PickPinYinContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    target.nodata = finder.castView(view, R.id.nodata, "field 'nodata'");
  }

  @Override
  public void unbind(T target) {
    target.nodata = null;
  }
}
