/*
 * Connects the views with ids tab and content in a MainActivity layout to its tabWidget and
 * content fields, and clears those fields again on unbind.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.widget.TabWidget;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, and the description string names the
        // field in that failure.
        view = finder.findRequiredView(source, R.id.tab, "field 'tabWidget'");
        target.tabWidget = finder.castView(view, R.id.tab, "field 'tabWidget'");
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
    }

    @Override
    public void unbind(T target) {
        target.tabWidget = null;
        target.content = null;
    }
}
