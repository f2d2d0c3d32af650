/*
 * Connects CorrectActivity's layout views to its fields and click handler. bind looks up each
 * required view by id, casts it into the matching field, and gives the day, week, month and
 * right_tab views debounced listeners that all call click. right_tab gets only a listener and no
 * field. unbind clears the fields bind set.
 */
package com.lanbelio.client.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class CorrectActivity$$ViewBinder<T extends CorrectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout. The
    // same view is then used for both the field and the listener.
    view = finder.findRequiredView(source, R.id.day, "field 'day' and method 'click'");
    target.day = finder.castView(view, R.id.day, "field 'day'");
    // DebouncingOnClickListener drops a second click that comes straight after the first. click
    // tells the four sources apart by their view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.week, "field 'week' and method 'click'");
    target.week = finder.castView(view, R.id.week, "field 'week'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.month, "field 'month' and method 'click'");
    target.month = finder.castView(view, R.id.month, "field 'month'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.des, "field 'des'");
    target.des = finder.castView(view, R.id.des, "field 'des'");
    view = finder.findRequiredView(source, R.id.num, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.num_correct, "field 'num_correct'");
    target.num_correct = finder.castView(view, R.id.num_correct, "field 'num_correct'");
    view = finder.findRequiredView(source, R.id.right_tab, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.day = null;
    target.week = null;
    target.month = null;
    target.viewpager = null;
    target.des = null;
    target.numTv = null;
    target.num_correct = null;
  }
}
