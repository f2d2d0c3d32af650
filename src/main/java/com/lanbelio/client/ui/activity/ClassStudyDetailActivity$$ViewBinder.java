/*
 * Wires the activity's views by ID and routes taps on the three labels to click. bind looks up
 * each required view in source, casts it into the matching field, and for day, week and month
 * installs a DebouncingOnClickListener that forwards to target.click. unbind clears the same
 * fields. bind must run before any field is used, and the description strings name the field, so a
 * missing view is reported against that field.
 */
package com.lanbelio.client.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class ClassStudyDetailActivity$$ViewBinder<T extends com.lanbelio.client.ui.activity.ClassStudyDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.day, "field 'day' and method 'click'");
    target.day = finder.castView(view, R.id.day, "field 'day'");
    // The debouncing listener ignores clicks that follow too closely on one it has already
    // accepted, so one tap produces one click call.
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
    // The remaining views are bound as fields only and get no listener.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.des, "field 'des'");
    target.des = finder.castView(view, R.id.des, "field 'des'");
    view = finder.findRequiredView(source, R.id.num, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.num_correct, "field 'num_correct'");
    target.num_correct = finder.castView(view, R.id.num_correct, "field 'num_correct'");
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
