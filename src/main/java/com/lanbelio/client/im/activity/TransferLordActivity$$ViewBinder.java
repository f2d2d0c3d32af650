/*
 * ButterKnife binder that resolves the search EditText and the member RecyclerView by id and
 * assigns them to TransferLordActivity's fields.
 */
package com.lanbelio.client.im.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class TransferLordActivity$$ViewBinder<T extends com.lanbelio.client.im.activity.TransferLordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required: a missing id fails the bind, with the field name in the message.
    view = (View) finder.findRequiredView(source, R.id.et_transfer_search, "field 'mSearchText'");
    target.mSearchText = (EditText) finder.castView(view, R.id.et_transfer_search, "field 'mSearchText'");
    view = (View) finder.findRequiredView(source, R.id.rl_transfer, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.rl_transfer, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // unbind nulls both references so the activity's views are no longer held after unbinding.
    target.mSearchText = null;
    target.mRecyclerView = null;
  }
}
