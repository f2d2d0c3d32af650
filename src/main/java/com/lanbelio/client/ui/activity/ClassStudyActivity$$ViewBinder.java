/*
 * Connects ClassStudyActivity to its layout. bind finds each required view by id, casts it into
 * the matching package-visible field and routes clicks on day, week, month and right_tab to click.
 * unbind clears the fields again. findRequiredView fails, naming the field or method in its
 * message, when the layout lacks an id. DebouncingOnClickListener drops rapid repeat clicks, so a
 * quick double tap on a tab reaches click only once.
 */
package com.lanbelio.client.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class ClassStudyActivity$$ViewBinder<T extends ClassStudyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.day, "field 'day' and method 'click'");
        target.day = finder.castView(view, R.id.day, "field 'day'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.click(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.week, "field 'week' and method 'click'");
        target.week = finder.castView(view, R.id.week, "field 'week'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.click(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.month, "field 'month' and method 'click'");
        target.month = finder.castView(view, R.id.month, "field 'month'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.click(view);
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

        // right_tab has no field on the activity. It is only looked up to attach the click
        // handler.
        view = finder.findRequiredView(source, R.id.right_tab, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.click(view);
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
