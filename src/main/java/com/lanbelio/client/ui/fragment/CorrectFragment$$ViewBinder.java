/*
 * Connects the five views of a CorrectFragment to its inflated layout and routes taps on bind_tv
 * to the fragment's click method. unbind clears the same fields once the layout is released.
 */
package com.lanbelio.client.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class CorrectFragment$$ViewBinder<T extends CorrectFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = view;
    view = finder.findRequiredView(source, R.id.bind_ll, "field 'bind_ll'");
    target.bind_ll = view;
    // The description names both the field and the click method, so a failed required lookup
    // reports both uses.
    view = finder.findRequiredView(source, R.id.bind_tv, "field 'bind_tv' and method 'click'");
    target.bind_tv = finder.castView(view, R.id.bind_tv, "field 'bind_tv'");
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat taps before forwarding to
    // click, so one burst of taps opens the bind page at most once per pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeToLoadView = null;
    target.refresh = null;
    target.bind_ll = null;
    // Only the fields are cleared here; the click listener stays on the view it was set on.
    target.bind_tv = null;
  }
}
