/*
 * ButterKnife binder for CorrectMoreActivity. bind looks up the required recycler and swipe views
 * by id, casts them into the target's fields and routes taps on the right tab to target.click
 * through a debouncing listener. unbind clears the two view fields.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class CorrectMoreActivity$$ViewBinder<T extends com.lanbelio.client.ui.activity.CorrectMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = (ArtLiveSwipeToLoadView) finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    // DebouncingOnClickListener drops rapid repeat taps before calling target.click.
    view = finder.findRequiredView(source, R.id.right_tab, "method 'click'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listener stays attached to the view.
    target.recyclerView = null;
    target.swipeToLoadView = null;
  }
}
