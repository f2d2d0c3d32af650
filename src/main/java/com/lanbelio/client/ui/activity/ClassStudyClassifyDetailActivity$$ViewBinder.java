/*
 * Connects the activity's annotated fields and its tab click handler to views in the inflated
 * layout. bind looks up each id in the source, casts it and stores it on the target. unbind clears
 * those fields again.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class ClassStudyClassifyDetailActivity$$ViewBinder<T extends com.lanbelio.client.ui.activity.ClassStudyClassifyDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id, so each of these ids must
    // exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.des, "field 'des'");
    target.des = finder.castView(view, R.id.des, "field 'des'");
    view = finder.findRequiredView(source, R.id.num, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    target.swipeToLoadView = finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
    view = finder.findRequiredView(source, R.id.right_tab, "method 'OnClick'");
    // A debouncing listener drops taps that come in quick succession. Rapid taps on the right tab
    // therefore reach OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here. The click listener set in bind stays attached to
    // the right tab view.
    target.des = null;
    target.numTv = null;
    target.name = null;
    target.recyclerView = null;
    target.swipeToLoadView = null;
  }
}
