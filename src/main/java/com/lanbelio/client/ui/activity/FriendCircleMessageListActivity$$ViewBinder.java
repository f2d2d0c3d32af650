/*
 * Binds the two @Bind fields of FriendCircleMessageListActivity. bind looks up each view by id in
 * source, names the quoted field in the error if a required view is missing, and casts the view
 * into the field. unbind nulls both fields so the activity stops referring to the views.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class FriendCircleMessageListActivity$$ViewBinder<T extends FriendCircleMessageListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToLoadView = null;
  }
}
