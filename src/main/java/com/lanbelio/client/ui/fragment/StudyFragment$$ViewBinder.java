/*
 * Connects a StudyFragment to its inflated layout. bind looks up five views by id in source, casts
 * them where the field type needs it and stores them on the target, then sends bind_tv's clicks to
 * target.click through a debouncing listener. unbind clears the same five fields, so the fragment
 * keeps no views after teardown.
 */
package com.lanbelio.client.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class StudyFragment$$ViewBinder<T extends StudyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = view;
    view = finder.findRequiredView(source, R.id.bind_ll, "field 'bind_ll'");
    target.bind_ll = view;
    // The description names both the field and the click method, so a missing bind_tv is reported
    // for both uses; the listener goes on the found view, not on the cast field.
    view = finder.findRequiredView(source, R.id.bind_tv, "field 'bind_tv' and method 'click'");
    target.bind_tv = finder.castView(view, R.id.bind_tv, "field 'bind_tv'");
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
    target.bind_tv = null;
  }
}
