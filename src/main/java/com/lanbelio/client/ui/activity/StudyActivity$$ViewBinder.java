/*
 * Fills the views StudyActivity declares with @Bind and routes their clicks to its click method.
 * bind looks up each id in source, casts the view into the matching field, and attaches a
 * forwarding click listener to day, week, month and right_tab. unbind clears the fields again.
 */
package com.lanbelio.client.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class StudyActivity$$ViewBinder<T extends StudyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the description string names what was
        // being bound in that failure message.
        view = (View) finder.findRequiredView(source, R.id.day, "field 'day' and method 'click'");
        target.day = (TextView) finder.castView(view, R.id.day, "field 'day'");
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a quick double tap reaches click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.week, "field 'week' and method 'click'");
        target.week = (TextView) finder.castView(view, R.id.week, "field 'week'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.month, "field 'month' and method 'click'");
        target.month = (TextView) finder.castView(view, R.id.month, "field 'month'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = (View) finder.findRequiredView(source, R.id.des, "field 'des'");
        target.des = (TextView) finder.castView(view, R.id.des, "field 'des'");
        view = (View) finder.findRequiredView(source, R.id.num, "field 'numTv'");
        target.numTv = (TextView) finder.castView(view, R.id.num, "field 'numTv'");
        view = (View) finder.findRequiredView(source, R.id.num_correct, "field 'num_correct'");
        target.num_correct = (TextView) finder.castView(view, R.id.num_correct, "field 'num_correct'");
        // right_tab has no field in the activity, only the click binding.
        view = (View) finder.findRequiredView(source, R.id.right_tab, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    /**
     * Only the view fields are cleared; the click listeners stay on the views.
     */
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
